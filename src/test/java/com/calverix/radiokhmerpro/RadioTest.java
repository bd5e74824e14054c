/*
 * Checks the radio category page and the media lists it opens, using a stations payload with a
 * podcast, a live and an international station plus an entry without an id. Category 47 gets two
 * live rows ahead of its stations, and the live and international stations are reached through
 * those rows; other categories list only the podcast station. rows waits for the list or an info
 * message, lays the list out and returns each row's texts, and info returns the info view's texts.
 * A failed stations or media request falls back to the payload cached under "station" plus the
 * category id, or under "media" plus the url.
 */
package com.calverix.radiokhmerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calverix.radiokhmerpro.ui.home.MainActivity;
import com.calverix.radiokhmerpro.ui.home.MediaListActivity;
import com.calverix.radiokhmerpro.utils.AppSharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RadioTest extends AppTestBase {

    /**
     * The tests expect only the podcast station as a row of its own; the entry without an id
     * yields no row.
     */
    static final String STATIONS = "{\"data\":["
            + "{\"id\":\"1\",\"name\":\"Morning Talk\",\"type\":\"podcast\",\"url\":\"media/1\",\"logo\":\"\"},"
            + "{\"id\":\"2\",\"name\":\"City FM\",\"type\":\"live\",\"url\":\"stream/2\",\"logo\":\"\"},"
            + "{\"id\":\"3\",\"name\":\"World Radio\",\"type\":\"international\",\"url\":\"stream/3\",\"logo\":\"\"},"
            + "{\"name\":\"no id, dropped\"}]}";
    /**
     * The two episodes of station 1 that its media list shows.
     */
    static final String MEDIA = "{\"Json\":[{\"station_id\":\"1\",\"title\":\"Episode 1\",\"link\":\"http://localhost/e1.mp3\"},"
            + "{\"station_id\":\"1\",\"title\":\"Episode 2\",\"link\":\"http://localhost/e2.mp3\"}]}";

    private Activity home(String id) {
        // A home with a single Radio category of the given id, so the station list it requests is
        // the one for that id.
        route("categories.php", "{\"ad\":\"0\",\"data\":[{\"id\":\"" + id + "\",\"type\":\"Radio\",\"display\":\"radio\"}]}");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static List<List<String>> rows(Activity activity) throws Exception {
        // Waits until the list has an adapter or the info view shows text, whichever the request's
        // outcome produces.
        idleUntil(() -> activity.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter() != null
                || !texts(activity.findViewById(R.id.info_view)).isEmpty());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Laying the list out at 480 by 4000 pixels creates the row views read below.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    private static String info(Activity activity) throws Exception {
        idleUntil(() -> !texts(activity.findViewById(R.id.info_view)).isEmpty());
        // The texts list's toString, so a single message reads "[Error!]".
        return texts(activity.findViewById(R.id.info_view)).toString();
    }

    @Test
    public void category47ListsItsStationsBelowTheTwoLiveRows() throws Exception {
        route("stations.php", "type=47", STATIONS);
        Activity activity = home("47");

        // Each row's texts are name, subtitle and status; the two live rows come first, then the
        // podcast station.
        assertEquals(Arrays.asList(
                Arrays.asList("All Local Radio Live", "", "Live"),
                Arrays.asList("International Radio Live", "", "Live"),
                Arrays.asList("Morning Talk", "", "Podcast")), rows(activity));
        TextView status = ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.txt_status);
        // The first live row's status text is laid out at least one line tall.
        assertTrue(status.getHeight() >= status.getLineHeight());
    }

    @Test
    public void otherCategoriesGetNoLiveRows() throws Exception {
        route("stations.php", "type=12", STATIONS);
        // Category 12 gets no live rows, and neither the live nor the international station is
        // listed, which leaves only the podcast station.
        assertEquals(Arrays.asList(Arrays.asList("Morning Talk", "", "Podcast")), rows(home("12")));
    }

    @Test
    public void aStationRowOpensItsMediaList() throws Exception {
        // The podcast url is made absolute on the test server, so the media list request reaches
        // the media/1 route.
        route("stations.php", "type=47", STATIONS.replace("media/1", server.url("media/1").toString()));
        route("media/1", MEDIA);
        Activity activity = home("47");
        // Row 2, after the two live rows, is the podcast station.
        rows(activity);
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(2).findViewById(R.id.layout).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaListActivity.class.getName(), intent.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(MediaListActivity.class, intent).setup().get();
        assertEquals("Morning Talk", ((TextView) list.findViewById(R.id.txt_media_list_title)).getText().toString());
        // Each episode row shows its title, the station name and the type label.
        assertEquals(Arrays.asList(
                Arrays.asList("Episode 1", "Morning Talk", "Podcast"),
                Arrays.asList("Episode 2", "Morning Talk", "Podcast")), rows(list));
    }

    @Test
    public void theLiveRowsOpenTheLocalOrTheInternationalStations() throws Exception {
        route("stations.php", "type=47", STATIONS);
        Activity activity = home("47");
        rows(activity);
        RecyclerView stations = activity.findViewById(R.id.recycler_view);

        // Row 0 opens a list holding the live station; row 1 opens one holding the international
        // station under its own title.
        stations.getChildAt(0).findViewById(R.id.layout).performClick();
        Activity local = Robolectric.buildActivity(MediaListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList(Arrays.asList("", "City FM", "Live")), rows(local));

        stations.getChildAt(1).findViewById(R.id.layout).performClick();
        Activity international = Robolectric.buildActivity(MediaListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("International Radio Live", ((TextView) international.findViewById(R.id.txt_media_list_title)).getText().toString());
        assertEquals(Arrays.asList(Arrays.asList("", "World Radio", "Podcast")), rows(international));
    }

    @Test
    public void failedStationsRequestFallsBackToTheCacheAndEndsWithoutOne() throws Exception {
        // No stations route is registered and nothing is cached yet, so the request ends in the
        // error message.
        Activity activity = home("12");
        assertEquals("[Error!]", info(activity));

        // Caching the payload under "station12" makes the next home with category 12 list its
        // stations from the cache.
        AppSharedPreferences.getConstant(activity).setString("station12", STATIONS);
        assertEquals(Arrays.asList(Arrays.asList("Morning Talk", "", "Podcast")), rows(home("12")));
    }

    @Test
    public void failedMediaRequestFallsBackToTheCacheAndEndsWithoutOne() throws Exception {
        route("stations.php", "type=12", STATIONS.replace("media/1", server.url("gone/1").toString()));
        Activity activity = home("12");
        rows(activity);
        // Category 12 has no live rows, so the first layout found belongs to the podcast station's
        // row.
        activity.findViewById(R.id.layout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();

        Activity list = Robolectric.buildActivity(MediaListActivity.class, intent).setup().get();
        // The media url points at gone/1, which has no route, so the list shows the error.
        assertEquals("[Error!]", info(list));

        // The media cache key is "media" followed by the full url; rebuilding from the same intent
        // then shows both cached episodes.
        AppSharedPreferences.getConstant(activity).setString("media" + server.url("gone/1"), MEDIA);
        Activity cached = Robolectric.buildActivity(MediaListActivity.class, intent).setup().get();
        assertEquals(2, rows(cached).size());
    }
}
