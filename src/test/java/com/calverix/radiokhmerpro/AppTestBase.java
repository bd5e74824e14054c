/*
 * Gives each test a fresh MockWebServer and points ApiHelper.BASE_URL at it, after resetting the
 * app's singletons and static player state. Tests register routes with route(...); the dispatcher
 * answers the first route whose two parts both appear in the request's path or body, and 404
 * otherwise. idleUntil drives the main looper so that callbacks posted there arrive. texts
 * flattens the visible text of a view tree for assertions.
 */
package com.calverix.radiokhmerpro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calverix.radiokhmerpro.data.DataManager;
import com.calverix.radiokhmerpro.data.VideoManager;
import com.calverix.radiokhmerpro.network.ApiHelper;
import com.calverix.radiokhmerpro.news.data.NewsManager;
import com.calverix.radiokhmerpro.services.PlayerService;
import com.calverix.radiokhmerpro.utils.AppSharedPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test gets its own API server, answering by the parts of path and form body it names, and
 * the app's process-wide singletons and player state as a new process has them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * MockWebServer logs each request at INFO level; startServer lowers its output to warnings
     * only.
     */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    protected final MockWebServer server = new MockWebServer();
    /**
     * Each entry is {part, otherPart, MockResponse}, tried in the order it was added.
     */
    private final List<Object[]> routes = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        SERVER_LOG.setLevel(Level.WARNING);
        // Clearing mInstance makes each manager and the preferences wrapper rebuild on first use.
        // That way none of them keeps state or a base url from an earlier test.
        for (Class<?> c : new Class<?>[]{DataManager.class, NewsManager.class, VideoManager.class, AppSharedPreferences.class}) {
            setStatic(c, "mInstance", null);
        }
        // The field is private and static, so it is reset through reflection.
        setStatic(PlayerService.class, "isPlaying", false);
        DataManager.arrayList_play.clear();
        DataManager.playPos = 0;
        DataManager.isLoading = false;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The path and body are joined with a newline, so a route part may match in either
                // one.
                String text = request.getPath() + "\n" + request.getBody().readUtf8();
                for (Object[] route : routes) {
                    // A route registered with only one part has otherPart "", which every text
                    // contains, so only the first part decides.
                    if (text.contains((String) route[0]) && text.contains((String) route[1])) {
                        return (MockResponse) route[2];
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Set before any manager is built, so their requests go to this test's server.
        ApiHelper.BASE_URL = server.url("/").toString();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Answers requests whose path and body hold both parts; the first matching route wins. */
    protected void route(String part, String otherPart, String body) {
        // The same MockResponse is returned for every request that matches the route.
        routes.add(new Object[]{part, otherPart, new MockResponse().setBody(body)});
    }

    protected void route(String part, String body) {
        route(part, "", body);
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds, as the device's main thread would. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds with a 20 ms sleep each, about 10 seconds of waiting before the test
        // fails.
        for (int i = 0; i < 500; i++) {
            // Idling runs the tasks posted to the main looper, including Retrofit callbacks, which
            // RetrofitClient's executor posts there.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    /** The texts of a view's shown text views, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is invisible or gone adds no text, and neither do any of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Subclasses such as buttons and the Khmer text views also count as text views here.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
