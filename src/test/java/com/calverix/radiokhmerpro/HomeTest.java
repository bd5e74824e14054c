/*
 * Drives the home screen through Robolectric against the test server: a test routes the categories
 * request, builds MainActivity, then idles until tabs, alerts, toasts or started intents appear.
 * The HOME payload feeds both the live-request tests and, when stored under the "home" preference,
 * the cache fallback. The tests cover creating tabs and pages, storing ads, releasing a destroyed
 * activity, the offline alert, confirming exit on back, and drawer links that open an installed
 * app, a store page or a web page.
 */
package com.calverix.radiokhmerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calverix.radiokhmerpro.adapters.MainPagerAdapter;
import com.calverix.radiokhmerpro.data.DataManager;
import com.calverix.radiokhmerpro.news.fragments.NewsListFragment;
import com.calverix.radiokhmerpro.ui.home.MainActivity;
import com.calverix.radiokhmerpro.ui.home.RadioFragment;
import com.calverix.radiokhmerpro.ui.home.TVFragment;
import com.calverix.radiokhmerpro.utils.AppSharedPreferences;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;

public class HomeTest extends AppTestBase {

    /**
     * Three categories in the order Radio, TV, News, with ad flag "1" and two ad ids; the tests
     * expect one tab per entry in that order, each with the page its display value selects.
     */
    static final String HOME = "{\"ad\":\"1\",\"ads\":[\"ad-a\",\"ad-b\"],\"data\":["
            + "{\"id\":\"47\",\"type\":\"Radio\",\"display\":\"radio\"},"
            + "{\"id\":\"5\",\"type\":\"TV\",\"display\":\"tv\"},"
            + "{\"id\":\"9\",\"type\":\"News\",\"display\":\"news\"}]}";

    /**
     * setup() runs create, start and resume and makes the activity visible, so its views exist and
     * its first requests have been issued when this returns.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Joins the tab texts with single spaces and trims the result, giving "Radio TV News" for HOME
     * and an empty string while no tab exists; the tests use the empty string as the signal that
     * tabs have not loaded yet.
     */
    private static String tabTitles(MainActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(tabs.getTabAt(i).getText()).append(' ');
        }
        return titles.toString().trim();
    }

    @Test
    public void homeShowsOneTabPerCategoryWithItsPageAndStoresTheAds() throws Exception {
        route("categories.php", HOME);
        MainActivity activity = start();
        // Tabs are added only after the categories response arrives, so the test idles until a
        // title shows instead of asserting right after setup.
        idleUntil(() -> !tabTitles(activity).isEmpty());

        assertEquals("Radio TV News", tabTitles(activity));
        MainPagerAdapter adapter = (MainPagerAdapter) ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter();
        assertTrue(adapter.getItem(0) instanceof RadioFragment);
        assertTrue(adapter.getItem(1) instanceof TVFragment);
        assertTrue(adapter.getItem(2) instanceof NewsListFragment);
        // The ad flag goes to the shared preferences and the ad ids to the DataManager singleton,
        // and both are read back through the activity context.
        assertEquals("1", AppSharedPreferences.getConstant(activity).getString("ad_status"));
        assertEquals(Arrays.asList("ad-a", "ad-b"), DataManager.getInstance(activity).getAdList());
    }

    /** Opens the home on its news tab, waits for its tabs to load, then closes it. */
    private WeakReference<MainActivity> closedHome() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.view_pager);
        idleUntil(() -> pager.getAdapter() != null);
        pager.setCurrentItem(2);
        // Waits until the server has seen four requests, so the loads started by the opened pages
        // have been sent before the activity is torn down.
        idleUntil(() -> server.getRequestCount() == 4);
        // Only the weak reference leaves this method, so a destroyed activity stays reachable only
        // if some other object, such as shared data, still holds it.
        controller.pause().stop().destroy();
        return new WeakReference<>(controller.get());
    }

    @Test
    public void closedHomeIsNotKeptByTheSharedData() throws Exception {
        route("categories.php", HOME);
        WeakReference<MainActivity> closed = closedHome();
        // Each attempt asks for a collection and passes once the weak reference clears; an
        // activity still held elsewhere never lets this pass.
        idleUntil(() -> {
            System.gc();
            return closed.get() == null;
        });
    }

    @Test
    public void offlineShowsTheAlertAndItsDismissalClosesTheScreen() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity activity = start();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet!", shadowOf(alert).getTitle().toString());
        // The alert comes before any request is made, so the server has counted none.
        assertEquals(0, server.getRequestCount());
        alert.dismiss();
        // Dismiss callbacks run on the main looper, which must be idled before the finishing flag
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedRequestFallsBackToTheCachedHomeOrShowsError() throws Exception {
        MainActivity activity = start();
        // No route is registered, so the categories request fails; the error text is in the second
        // child of the info view.
        TextView info = (TextView) ((android.view.ViewGroup) activity.findViewById(R.id.info_view)).getChildAt(1);
        idleUntil(() -> info.isShown());
        assertEquals("Error!", info.getText().toString());

        // Storing HOME under the "home" key lets the next launch build its tabs from this cached
        // copy when its request fails the same way.
        AppSharedPreferences.getConstant(activity).setString("home", HOME);
        MainActivity second = start();
        idleUntil(() -> !tabTitles(second).isEmpty());
        assertEquals("Radio TV News", tabTitles(second));
    }

    @Test
    public void backTwiceWithinASecondIsNeededToExit() {
        route("categories.php", HOME);
        MainActivity activity = start();
        activity.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        // After the reset, the second assertion can pass only if the second press shows a toast of
        // its own.
        ShadowToast.reset();

        // After a second the first press no longer counts, so this one only warns again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        activity.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerEntryOpensTheStorePageWhenTheAppIsMissing() {
        route("categories.php", HOME);
        MainActivity activity = start();
        // By default Robolectric records a started intent without checking that anything resolves
        // it, so the store link is what the app starts when the target app is not installed.
        activity.onMenuClicked(activity.findViewById(R.id.btn_video_downloader));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=today.khmerpress.videodownloader", intent.getDataString());
    }

    @Test
    public void drawerEntryOpensTheInstalledAppOrTheWebPageWithoutAStore() throws Exception {
        route("categories.php", HOME);
        MainActivity activity = start();
        String web = "https://play.google.com/store/apps/details?id=today.tokyotime.goldenquotes";
        // From here on, starting an intent that nothing resolves fails, and only the web intent
        // has a resolver, so the app ends up on the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        activity.onMenuClicked(activity.findViewById(R.id.btn_general_knowledge));
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());

        ComponentName app = new ComponentName("today.tokyotime.goldenquotes", "today.tokyotime.goldenquotes.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering the package's activity with a launcher filter makes the app installed and
        // launchable, so the next tap starts that component directly.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, launcher);
        activity.onMenuClicked(activity.findViewById(R.id.btn_general_knowledge));
        assertEquals(app, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
