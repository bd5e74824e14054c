/*
 * Checks playback from the media list and from the home screen's player bar by pairing clicks with
 * PlayerService runs: a tap captures the service intent, the test builds the service from that
 * intent, then idles until the ShadowMediaPlayer states and the bar show the result. Setup clears
 * the cached Retrofit instance, records each media player the app creates, in order, and installs
 * a proxy selector that sends other hosts to a second mock server. playable registers the links
 * the shadow player can open. The tests cover Facebook video pages, previous, play, next and
 * pause, and failure paths that must end paused with no spinner.
 */
package com.calverix.radiokhmerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.calverix.radiokhmerpro.data.DataManager;
import com.calverix.radiokhmerpro.models.Stations;
import com.calverix.radiokhmerpro.models.Types;
import com.calverix.radiokhmerpro.network.RetrofitClient;
import com.calverix.radiokhmerpro.services.PlayerService;
import com.calverix.radiokhmerpro.ui.home.MainActivity;
import com.calverix.radiokhmerpro.ui.home.MediaListActivity;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

public class PlayerTest extends AppTestBase {
    /**
     * The action the app's controls send to start playback; the tests compare service intents
     * against it.
     */
    private static final String PLAY = "action.ACTION_PLAY";
    /**
     * A Facebook video link; its page is fetched through the proxy and must contain an
     * og:video:url meta tag before anything plays.
     */
    private static final String FB = "http://www.facebook.com/x/videos/1";
    /**
     * The JVM-wide default selector, kept so that restoreProxy can put it back after each test.
     */
    private final ProxySelector defaultProxy = ProxySelector.getDefault();
    /** Answers as www.facebook.com: the app's Facebook pattern takes no localhost link. */
    private final MockWebServer facebook = new MockWebServer();
    /** The players the app creates, in order. */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void watchPlayersAndProxyFacebook() throws Exception {
        // Clears the static Retrofit instance so that no instance built by an earlier test is
        // reused.
        setStatic(RetrofitClient.class, "retrofit", null);
        // Every player the app creates adds its shadow here, so players.get(0) is the first stream
        // and players.get(1) the one after it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ProxySelector.setDefault(proxy(facebook));
    }

    /** Sends every request not meant for the local servers through the proxy, so none leaves the machine. */
    static ProxySelector proxy(MockWebServer proxy) {
        return new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(uri.getHost().equals(proxy.getHostName()) ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.getHostName(), proxy.getPort())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        };
    }

    @After
    public void restoreProxy() throws IOException {
        // The default selector is shared by the whole JVM, so it is restored before other tests
        // run.
        ProxySelector.setDefault(defaultProxy);
        facebook.shutdown();
    }

    private static String playable(String url) {
        // Registers a duration of 1000 ms and no preparation delay for this data source, so the
        // shadow player can prepare it. The url is returned so the call can be used inline.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return url;
    }

    /** A podcast station's list whose two media, "Ep one" and "Ep two", have these links. */
    private MediaListActivity openPodcast(String link1, String link2) throws Exception {
        // Serves the station's media list at /media/7, holding the two episodes with the given
        // links.
        route("/media/7", "{\"Json\":[{\"station_id\":\"7\",\"title\":\"Ep one\",\"link\":\"" + link1 + "\"},"
                + "{\"station_id\":\"7\",\"title\":\"Ep two\",\"link\":\"" + link2 + "\"}]}");
        // The station has type podcast, and its url points at the route above.
        Stations station = new Stations("7", "Radio Seven", server.url("/media/7").toString(), "", "", "", "podcast");
        Intent intent = new Intent().putExtra("stations", station).putExtra("types", new Types("47", "Radio", "radio"));
        MediaListActivity activity = Robolectric.buildActivity(MediaListActivity.class, intent).setup().get();
        // Both rows must be laid out before a test taps one.
        idleUntil(() -> rows(activity).getChildCount() == 2);
        return activity;
    }

    private static RecyclerView rows(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    private static int spinner(Activity activity, int row) {
        // Visibility of the loading spinner inside the row at that adapter position.
        return rows(activity).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.progress_circular).getVisibility();
    }

    private static Intent tap(Activity activity, View view) {
        view.performClick();
        // Returns the next service intent the click started, or null when it started none.
        return shadowOf(activity).getNextStartedService();
    }

    private static Intent tap(Activity activity, int id) {
        return tap(activity, activity.findViewById(id));
    }

    private static int icon(Activity activity) {
        // The resource id the play button's drawable was created from, which shows whether the
        // button offers play or pause.
        return shadowOf(((ImageButton) activity.findViewById(R.id.img_play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappingAFacebookRowSpinsThenPlaysItsVideoAndShowsTheBar() throws Exception {
        // The page's og:video:url points at a playable local file, which the app must extract and
        // play in place of the page link.
        facebook.enqueue(new MockResponse().setBody("<meta property=\"og:video:url\" content=\"" + playable("http://localhost/fb.mp4") + "\">"));
        MediaListActivity activity = openPodcast("http://localhost/1.mp3", FB);
        // Row 1 is the Facebook episode; tapping it puts both episodes in the shared play list
        // with position 1.
        Intent intent = tap(activity, rows(activity).getChildAt(1));
        assertEquals(PLAY, intent.getAction());
        assertEquals(PlayerService.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, DataManager.arrayList_play.size());
        assertEquals(1, DataManager.playPos);
        // Only the tapped row shows its spinner while the service has not yet started.
        idleUntil(() -> spinner(activity, 1) == View.VISIBLE);
        assertEquals(View.GONE, spinner(activity, 0));

        // Building the service from the captured intent runs the play command that the tap
        // requested.
        Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
        idleUntil(PlayerService::getIsPlayling);
        // The proxy receives a request line with an absolute URI, which shows the page was
        // requested from the Facebook host.
        assertEquals("GET " + FB + " HTTP/1.1", facebook.takeRequest().getRequestLine());
        assertEquals(DataSource.toDataSource("http://localhost/fb.mp4"), players.get(0).getDataSource());
        assertEquals(State.STARTED, players.get(0).getState());
        // Once playback starts, the bottom bar appears with the station name and the episode
        // title.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_bottom).getVisibility());
        assertEquals(Arrays.asList("Radio Seven", "Ep two"), texts(activity.findViewById(R.id.layout_player)));
        // The spinner on the tapped row clears after playback starts.
        idleUntil(() -> spinner(activity, 1) == View.GONE);
    }

    @Test
    public void barButtonsMoveWithinTheListAndPauseSwapsTheIcon() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[]{R.id.img_prev, R.id.img_play, R.id.img_next}) {
            // With an empty play list, no bar button starts a service.
            assertNull("empty list", tap(activity, id));
        }
        // A station plays its url, a media item its link.
        DataManager.arrayList_play.add(new Stations("1", "Live One", playable("http://localhost/live"), "", "", "", "live"));
        Stations episode = new Stations("7", "Ep one", playable("http://localhost/1.mp3"));
        episode.setMedia(true);
        DataManager.arrayList_play.add(episode);
        // Play at position 0 starts the live station, whose second text is empty.
        PlayerService service = Robolectric.buildService(PlayerService.class, tap(activity, R.id.img_play)).create().startCommand(0, 1).get();
        idleUntil(PlayerService::getIsPlayling);
        assertEquals(Arrays.asList("Live One", ""), texts(activity.findViewById(R.id.layout_player)));
        assertEquals(android.R.drawable.ic_media_pause, icon(activity));

        int[] buttons = {R.id.img_next, R.id.img_next, R.id.img_prev, R.id.img_prev};
        // Next from 0 goes to 1 and stays at 1 on the last item; previous goes back to 0 and stays
        // at 0, so moves are clamped, not wrapped.
        int[] positions = {1, 1, 0, 0};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(PLAY, tap(activity, buttons[i]).getAction());
            assertEquals(positions[i], DataManager.playPos);
        }
        // Sending the next intent to the running service moves from position 0 to 1.
        service.onStartCommand(tap(activity, R.id.img_next), 0, 2);
        idleUntil(() -> texts(activity.findViewById(R.id.layout_player)).contains("Ep one"));
        assertEquals(DataSource.toDataSource("http://localhost/1.mp3"), players.get(1).getDataSource());
        // By the time the episode link plays in the second player, the first player has reached
        // END.
        assertEquals("one stream at a time", State.END, players.get(0).getState());

        Intent pause = tap(activity, R.id.img_play);
        assertEquals("action.ACTION_PAUSE", pause.getAction());
        service.onStartCommand(pause, 0, 3);
        idleUntil(() -> icon(activity) == android.R.drawable.ic_media_play);
        // Pausing leaves the second player paused rather than released.
        assertEquals(State.PAUSED, players.get(1).getState());
        assertEquals("paused, it plays again", PLAY, tap(activity, R.id.img_play).getAction());
    }

    @Test
    public void pageWithoutVideoOrUnplayableLinkEndsPausedWithoutSpinner() throws Exception {
        // The Facebook page has no video url, and row 0's link was never registered as playable,
        // so both taps fail.
        facebook.enqueue(new MockResponse().setBody("<html>no video</html>"));
        MediaListActivity activity = openPodcast("http://localhost/missing.mp3", FB);
        // Row 1 is tried first, then row 0. Before each tap the button is set to the pause icon,
        // so the wait for the play icon can only end with a change that the failed attempt itself
        // makes.
        for (int row : new int[]{1, 0}) {
            ((ImageButton) activity.findViewById(R.id.img_play)).setImageResource(android.R.drawable.ic_media_pause);
            Intent intent = tap(activity, rows(activity).getChildAt(row));
            Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
            idleUntil(() -> icon(activity) == android.R.drawable.ic_media_play);
            // Neither attempt leaves the service playing, and row 1's spinner is cleared after
            // both.
            assertFalse(PlayerService.getIsPlayling());
            assertEquals("spinner after row " + row, View.GONE, spinner(activity, 1));
        }
        // No player created during the test is left in STARTED.
        assertEquals(0, players.stream().filter(p -> p.getState() == State.STARTED).count());
    }
}
