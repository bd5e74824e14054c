package com.calverix.radiokhmerpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.calverix.radiokhmerpro.data.VideoManager;
import com.calverix.radiokhmerpro.interfaces.OnResponseWithDataListener;
import com.calverix.radiokhmerpro.network.RetrofitClient;

import java.io.File;
import java.net.ProxySelector;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

public class VideoPagesTest extends AppTestBase {
    /**
     * These are the system properties the default JSSE trust manager reads.
     */
    private static final String[] TRUST = {"javax.net.ssl.trustStore", "javax.net.ssl.trustStoreType", "javax.net.ssl.trustStorePassword"};
    /**
     * Captured when JUnit builds the instance, once per test, so these are the values before the
     * test changes them.
     */
    private final String[] savedTrust = Arrays.stream(TRUST).map(System::getProperty).toArray(String[]::new);
    private final ProxySelector defaultProxy = ProxySelector.getDefault();
    /** Tunnel proxy answering as www.youtube.com. */
    private final MockWebServer youtube = new MockWebServer();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @After
    public void restore() throws Exception {
        ProxySelector.setDefault(defaultProxy);
        for (int i = 0; i < TRUST.length; i++) {
            // Unset properties are cleared, because System.setProperty throws on a null value.
            if (savedTrust[i] == null) {
                System.clearProperty(TRUST[i]);
            } else {
                System.setProperty(TRUST[i], savedTrust[i]);
            }
        }
        youtube.shutdown();
    }

    /** The trust store is read when the client is built, so each test builds its own. */
    private static VideoManager videos() throws Exception {
        setStatic(RetrofitClient.class, "retrofit", null);
        return VideoManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** What the listener got: success, link, title. */
    private static String[] read(Consumer<OnResponseWithDataListener> call) throws InterruptedException {
        // A one-element array, because the lambda can only capture effectively final locals.
        // idleUntil polls until the listener has filled it, and String.valueOf turns the flag into
        // "true" or "false".
        String[][] got = new String[1][];
        call.accept((success, link, title) -> got[0] = new String[]{String.valueOf(success), link, title});
        idleUntil(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void facebookPageGivesItsVideoAndTitle() throws Exception {
        // The video meta tag spans a line break and its content holds &amp;. The expected link
        // shows both are handled.
        route("/fb/clip", "<html>\n<head>\n  <meta property=\"og:title\" content=\"My Clip\">\n"
                + "  <meta property=\"og:video:url\"\n content=\"https://video.example/v.mp4?a=1&amp;b=2\">\n</head></html>");
        route("/fb/plain", "<html><head><title>No video</title></head></html>");
        VideoManager videos = videos();

        assertArrayEquals(new String[]{"true", "https://video.example/v.mp4?a=1&b=2", "My Clip"},
                read(l -> videos.getFBVideo(l, server.url("/fb/clip").toString())));
        assertArrayEquals(new String[]{"true", "", ""}, read(l -> videos.getFBVideo(l, server.url("/fb/plain").toString())));
        // /fb/gone has no route, and the listener reports false with empty link and title.
        assertArrayEquals(new String[]{"false", "", ""}, read(l -> videos.getFBVideo(l, server.url("/fb/gone").toString())));
    }

    @Test
    public void youTubeLinkIsReadFromItsWatchPage() throws Exception {
        // A certificate for www.youtube.com that the app's client trusts.
        String keys = folder.getRoot() + "/keys.p12";
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "yt",
                "-keyalg", "EC", "-dname", "CN=www.youtube.com", "-ext", "SAN=dns:www.youtube.com", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", keys, "-storepass", "secret").redirectErrorStream(true).start();
        // Reading the merged output before waitFor keeps keytool from blocking on a full pipe. The
        // output also serves as the failure message.
        assertEquals(new String(keytool.getInputStream().readAllBytes()), 0, keytool.waitFor());
        String[] trust = {keys, "PKCS12", "secret"};
        for (int i = 0; i < TRUST.length; i++) {
            System.setProperty(TRUST[i], trust[i]);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(KeyStore.getInstance(new File(keys), "secret".toCharArray()), "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        // The true flag makes the server act as a tunnel proxy. The first queued response answers
        // the plain CONNECT and then starts TLS, and the second is served inside it.
        youtube.useHttps(tls.getSocketFactory(), true);
        youtube.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
        youtube.enqueue(new MockResponse().setBody("<html><head>\n<meta property=\"og:title\" content=\"Khmer Song\">\n</head>"
                + "<script>var p = {\"formats\": [{\"itag\": 18, \"url\": \"https:\\/\\/rr.example\\/play?id=1\\u0026itag=18\","
                + " \"mimeType\": \"video\\/mp4\"}, {\"itag\": 22, \"url\": \"u22\", \"mimeType\": \"\"}]}</script>"));
        ProxySelector.setDefault(PlayerTest.proxy(youtube));
        VideoManager videos = videos();

        assertArrayEquals(new String[]{"true", "https://rr.example/play?id=1&itag=18", "Khmer Song"},
                read(l -> videos.getYTVideo(l, "https://youtu.be/abcdefghijk?t=5")));
        // Requests arrive as the CONNECT to port 443, then the watch page, whose path keeps only
        // the video id from the short link.
        assertEquals("CONNECT www.youtube.com:443 HTTP/1.1", youtube.takeRequest().getRequestLine());
        assertEquals("/watch?v=abcdefghijk", youtube.takeRequest().getPath());
    }
}
