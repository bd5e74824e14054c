/*
 * Drives the TV tab and both TV player screens under Robolectric against routed responses. tvTab()
 * is the shared entry: it routes the categories, starts MainActivity, switches to page 1 and waits
 * for loading to end, so a test routes its stations response before calling it. A tap on a grid
 * row starts a player screen, and opened() reads that started intent back. The player tests skip
 * the grid and build a screen from a Stations extra through player(), then check its requests, how
 * it releases and recreates its player across the lifecycle, and rotation.
 */
package com.calverix.radiokhmerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calverix.radiokhmerpro.models.Stations;
import com.calverix.radiokhmerpro.models.Types;
import com.calverix.radiokhmerpro.ui.home.ATVPlayerActivity;
import com.calverix.radiokhmerpro.ui.home.MainActivity;
import com.calverix.radiokhmerpro.ui.home.TVFragment;
import com.calverix.radiokhmerpro.ui.home.TVPlayerActivity;
import com.calverix.radiokhmerpro.utils.AppSharedPreferences;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

public class TVTest extends AppTestBase {

    /**
     * Builds one station object for the TV fixture. Every row gets id 1, category 5 and type tv,
     * and values are pasted in unescaped, so a name or url holding a quote would break the JSON.
     */
    private static String row(String name, String url, String external) {
        return "{\"id\":\"1\",\"name\":\"" + name + "\",\"category\":\"5\",\"subcategory\":\"\",\"logo\":\"\","
                + "\"type\":\"tv\",\"url\":\"" + url + "\",\"external\":\"" + external + "\"}";
    }

    /**
     * The three rows are picked so each opening path is hit: Live is a non-external .m3u8 stream,
     * Partner is marked external 1, and Sports is a non-external .ts stream. The grid assertions
     * expect this order.
     */
    private static final String TV = "{\"data\":[" + row("Live", "http://tv/live.m3u8", "0") + ","
            + row("Partner", "http://tv/partner.m3u8", "1") + "," + row("Sports", "http://tv/sports.ts", "0") + "]}";

    /** Opens the home on its TV tab; returns the tab once it has stopped loading. */
    private View tvTab() throws Exception {
        route("categories.php", HomeTest.HOME);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.view_pager);
        // ViewPager ignores setCurrentItem while it has no adapter, so switching pages before this
        // would leave the first tab selected.
        idleUntil(() -> pager.getAdapter() != null);
        pager.setCurrentItem(1);
        // get() throws NoSuchElementException if no TVFragment is attached, so the categories
        // routed above must yield one.
        View tab = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TVFragment).findFirst().get().getView();
        View info = tab.findViewById(R.id.info_view);
        // Loading counts as over when the info view is hidden or still shows Error!. Waiting on
        // both lets the failure test reach its assertion instead of timing out.
        idleUntil(() -> info.getVisibility() != View.VISIBLE || texts(info).contains("Error!"));
        return tab;
    }

    /**
     * Clicks the row's layout view and returns the started screen's short class name and station
     * name, such as ".ui.home.TVPlayerActivity Live". The view holder is null for a row that is
     * not laid out. getNextStartedActivity consumes the intent, so consecutive calls each read the
     * intent from their own click.
     */
    private static String opened(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layout).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent.getComponent().getShortClassName() + " " + ((Stations) intent.getSerializableExtra("stations")).getName();
    }

    /**
     * Builds a player screen straight from a station with the same fixed id, category and type as
     * row(). setup() takes it through create, start and resume.
     */
    private <T extends Activity> ActivityController<T> player(Class<T> screen, String name, String url, String external) {
        Stations stations = new Stations("1", name, url, "5", "", "", "tv");
        stations.setExternal(external);
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("stations", stations)).setup();
    }

    @Test
    public void tvTabShowsTheCategoryInAThreeColumnGridAndTapOpensThePlayerForTheStream() throws Exception {
        route("stations.php", "&type=5", TV);
        RecyclerView grid = tvTab().findViewById(R.id.recycler_view);
        idleUntil(() -> grid.getChildCount() == 3);

        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("Live", "Partner", "Sports"), texts(grid));
        // The .m3u8 row with external 0 opens TVPlayerActivity. External 1, or a .ts url with
        // external 0, opens ATVPlayerActivity.
        assertEquals(".ui.home.TVPlayerActivity Live", opened(grid, 0));
        assertEquals(".ui.home.ATVPlayerActivity Partner", opened(grid, 1));
        assertEquals(".ui.home.ATVPlayerActivity Sports", opened(grid, 2));
    }

    @Test
    public void tvListForAStationShowsTheStationsMedia() throws Exception {
        route("/media/7", RadioTest.MEDIA);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The station's url points at /media/7, and the grid lists that url's two media items,
        // both reading Shows, rather than category stations.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, TVFragment.newInstance(new Types("5", "TV", "tv"),
                new Stations("7", "Shows", server.url("/media/7").toString(), "5", "", "", "tv"), false)).commitNow();
        RecyclerView grid = host.findViewById(R.id.recycler_view);
        idleUntil(() -> grid.getChildCount() == 2);
        assertEquals(Arrays.asList("Shows", "Shows"), texts(grid));
    }

    @Test
    public void failedStationRequestShowsTheCachedStationsOrElseError() throws Exception {
        // No stations route is set, so the first home's request fails and, with nothing cached,
        // the info view shows only Error!.
        assertEquals(Arrays.asList("Error!"), texts(tvTab().findViewById(R.id.info_view)));

        // A second home falls back to the rows cached under station5 for category 5 and fills the
        // grid despite the same failed request.
        AppSharedPreferences.getConstant(RuntimeEnvironment.getApplication()).setString("station5", TV);
        RecyclerView grid = tvTab().findViewById(R.id.recycler_view);
        idleUntil(() -> grid.getChildCount() == 3);
        assertEquals(Arrays.asList("Live", "Partner", "Sports"), texts(grid));
    }

    @Test
    public void playerShowsTheStationFetchesItsPlaylistAndBackReleasesAndCloses() throws Exception {
        route("/live/one.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nseg0.ts\n#EXT-X-ENDLIST\n");
        TVPlayerActivity activity = player(TVPlayerActivity.class, "Live One", server.url("/live/one.m3u8").toString(), "0").get();

        assertEquals(Arrays.asList("Live One"), texts(activity.findViewById(R.id.tool_bar)));
        idleUntil(() -> server.getRequestCount() > 0);
        assertEquals("/live/one.m3u8", server.takeRequest().getPath());

        PlayerView view = activity.findViewById(R.id.player_view);
        // ExoPlayer's playback thread ends once the player is released, so its liveness serves as
        // the release signal.
        Thread playback = ((ExoPlayer) view.getPlayer()).getPlaybackLooper().getThread();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        idleUntil(() -> !playback.isAlive()); // released
    }

    @Test
    public void playerLeftWithoutBackIsReleasedAndPlaysAgainWhenShownOnceMore() throws Exception {
        ActivityController<TVPlayerActivity> controller = player(TVPlayerActivity.class, "Live One", server.url("/live/one.m3u8").toString(), "0");
        PlayerView view = controller.get().findViewById(R.id.player_view);
        ExoPlayer first = (ExoPlayer) view.getPlayer();
        Thread playback = first.getPlaybackLooper().getThread();
        controller.pause().stop();
        idleUntil(() -> !playback.isAlive()); // released

        controller.start().resume();
        // Showing the screen again attaches a fresh ExoPlayer to the same PlayerView with
        // playWhenReady set.
        ExoPlayer again = (ExoPlayer) view.getPlayer();
        assertNotSame(first, again);
        assertTrue(again.getPlaybackLooper().getThread().isAlive() && again.getPlayWhenReady());
    }

    @Test
    public void landscapeHidesToolbarAndAdAreasAndPortraitShowsThemAgain() {
        ActivityController<TVPlayerActivity> controller = player(TVPlayerActivity.class, "Live", server.url("/live.m3u8").toString(), "0");
        TVPlayerActivity activity = controller.get();
        int[] areas = {R.id.tool_bar, R.id.layout_ad_top, R.id.layout_ad_bottom, R.id.banner_container, R.id.banner_bottom_container};

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // Robolectric recreates the activity on configurationChange unless the manifest says it
        // handles the change, so the same instance shows onConfigurationChanged ran.
        assertSame(activity, controller.get()); // handled by the activity, not recreated
        for (int id : areas) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        for (int id : areas) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void otherPlayerAsksTheExternalStationsUrlFirstAndPlaysATsStreamAsItIs() throws Exception {
        String stream = server.url("/hls/partner.m3u8").toString();
        route("/ext/partner", "{\"url\":\"" + stream + "\"}");
        // For an external station, ATVPlayerActivity first fetches the station url, takes the url
        // field of the JSON answer and hands that stream to the VideoView. START shows start() was
        // called.
        VideoView external = player(ATVPlayerActivity.class, "Partner", server.url("/ext/partner").toString(), "1")
                .get().findViewById(R.id.video_view);
        idleUntil(() -> shadowOf(external).getVideoURIString() != null);
        assertEquals(stream, shadowOf(external).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(external).getCurrentVideoState());

        ATVPlayerActivity activity = player(ATVPlayerActivity.class, "Sports", "http://tv/sports.ts", "0").get();
        VideoView ts = activity.findViewById(R.id.video_view);
        assertEquals("http://tv/sports.ts", shadowOf(ts).getVideoURIString());
        // The single request is the /ext/partner lookup, so the .ts station made none.
        assertEquals(1, server.getRequestCount());
        activity.onBackPressed();
        assertEquals(ShadowVideoView.STOP, shadowOf(ts).getCurrentVideoState());
        assertTrue(activity.isFinishing());
    }
}
