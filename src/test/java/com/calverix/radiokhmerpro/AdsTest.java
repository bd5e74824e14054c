/*
 * Runs the screens under Robolectric against the mock API from AppTestBase and checks where
 * banners and ad rows appear. adsOnEveryScreen sets the home reply's ad status, opens home twice
 * so that the stored status is in place, then opens the media list, TV player and article screens.
 * It reads each ad container as a list with one entry per child. The last test sets the stored
 * status directly and checks that each media-list or TV opening adds one to ad_count and that
 * going back does not.
 */
package com.calverix.radiokhmerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.calverix.radiokhmerpro.models.Stations;
import com.calverix.radiokhmerpro.models.Types;
import com.calverix.radiokhmerpro.news.activities.NewsDetailActivity;
import com.calverix.radiokhmerpro.news.models.News;
import com.calverix.radiokhmerpro.ui.home.MainActivity;
import com.calverix.radiokhmerpro.ui.home.MediaListActivity;
import com.calverix.radiokhmerpro.ui.home.TVPlayerActivity;
import com.calverix.radiokhmerpro.utils.AppSharedPreferences;
import com.facebook.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AdsTest extends AppTestBase {

    private static AppSharedPreferences prefs() {
        return AppSharedPreferences.getConstant(RuntimeEnvironment.getApplication());
    }

    /**
     * setClass points the intent at the screen, and setup() drives the activity through create,
     * start and resume.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * A set adapter on the pager means the home reply has arrived and been applied.
     */
    private MainActivity home() throws Exception {
        MainActivity home = open(MainActivity.class, new Intent());
        idleUntil(() -> ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter() != null);
        return home;
    }

    private MediaListActivity mediaList() {
        // The station's url points at the mock server, so any media request the screen makes
        // reaches the test's routes.
        return open(MediaListActivity.class, new Intent().putExtra("types", new Types("47", "Radio", "radio"))
                .putExtra("stations", new Stations("3", "Talk", server.url("/media/3").toString(), "47", "", "", "podcast")));
    }

    private TVPlayerActivity tv() {
        return open(TVPlayerActivity.class, new Intent()
                .putExtra("stations", new Stations("4", "Live", server.url("/live.m3u8").toString(), "5", "", "", "tv")));
    }

    /** Per child of each view, "ad" if it is or holds a banner, else "-". */
    private static String ads(Activity screen, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            ViewGroup group = screen.findViewById(id);
            List<String> children = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // A child counts as an ad if it is an AdView or a group whose first child is one.
                // A container holding one wrapped banner gives "[ad]", and an empty one gives
                // "[]".
                boolean ad = child instanceof AdView || child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof AdView;
                children.add(ad ? "ad" : "-");
            }
            out.append(children);
        }
        return out.toString();
    }

    /** What each screen shows once the home reply gave this ad status and two ads. */
    private String adsOnEveryScreen(String status) throws Exception {
        // Only the ad field of the shared home reply changes; everything else in that reply stays
        // the same.
        route("categories.php", HomeTest.HOME.replace("\"ad\":\"1\"", "\"ad\":\"" + status + "\""));
        home(); // stores the reply's status, which screens read as they open
        MainActivity home = home();
        MediaListActivity media = mediaList();
        TVPlayerActivity tv = tv();
        NewsDetailActivity article = open(NewsDetailActivity.class, new Intent()
                .putExtra("data", new News("8", "Title", "today", "", "news", "News", "", "")));
        // The article builds its rows asynchronously, so the count is read only once rows exist.
        idleUntil(() -> ((ViewGroup) article.findViewById(R.id.recycler_view)).getChildCount() > 0);
        return "home " + ads(home, R.id.layout_ad_top, R.id.layout_ad_bottom)
                + " media " + ads(media, R.id.banner_container, R.id.layout_ad_bottom)
                + " tv " + ads(tv, R.id.banner_container, R.id.banner_bottom_container)
                + " article " + ads(article, R.id.recycler_view);
    }

    @Test
    public void adStatusOneGivesBannersOnHomeMediaListAndTvAndAdRowsInArticles() throws Exception {
        // With status "1", the article's recycler shows four rows with ads at positions 1 and 3.
        assertEquals("home [ad][ad] media [ad][ad] tv [ad][ad] article [-, ad, -, ad]", adsOnEveryScreen("1"));
    }

    @Test
    public void anyOtherAdStatusGivesNoBannersAndNoAdRows() throws Exception {
        // With status "0", every container is empty, and the article shows only its two content
        // rows.
        assertEquals("home [][] media [][] tv [][] article [-, -]", adsOnEveryScreen("0"));
    }

    @Test
    public void mediaListAndTvOpeningsCountViewsThatBackKeepsWhileNoInterstitialLoaded() {
        // Stores the status directly, so these screens show ads without a home reply.
        prefs().setString("ad_status", "1");
        MediaListActivity media = mediaList();
        TVPlayerActivity tv = tv();
        // Each opening adds one: the media list and TV screens give 2, and a second media list
        // gives 3.
        assertEquals(2, prefs().getInt("ad_count"));
        mediaList();
        assertEquals(3, prefs().getInt("ad_count"));

        media.onBackPressed();
        tv.onBackPressed();
        // Still 3, so going back from either screen does not add to the count, and both screens
        // finish.
        assertEquals(3, prefs().getInt("ad_count"));
        assertTrue(media.isFinishing() && tv.isFinishing());
    }
}
