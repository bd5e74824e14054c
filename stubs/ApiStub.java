// ApiStub: a stand-in for the app's web API (no real server here), serving a JSON data file on localhost.

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import org.json.*;

/**
 * Answers NewsService's paths from the data file. Data urls without "://" (or starting "{base}")
 * are made absolute from this server's address.
 */
public class ApiStub {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private final JSONObject data;
    private final HttpServer server;
    public final String base; // http://localhost:PORT/

    public ApiStub(File dataFile, int port) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), UTF_8));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        base = "http://localhost:" + server.getAddress().getPort() + "/";
        server.createContext("/", ex -> {
            try {
                route(ex, ex.getRequestURI().getPath());
            } catch (Exception e) {
                send(ex, 500, "{\"error\":" + JSONObject.quote(e.toString()) + "}");
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void route(HttpExchange ex, String path) throws Exception {
        boolean post = ex.getRequestMethod().equals("POST");
        Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
        Map<String, String> f = parse(post ? new String(ex.getRequestBody().readAllBytes(), UTF_8) : "");
        String key = data.optString("access_key"), id = path.substring(path.lastIndexOf('/') + 1);
        JSONArray out = new JSONArray();
        if (path.startsWith("/apis/") && (!post || !key.isEmpty() && !key.equals(f.get("access_key")))) {
            send(ex, post ? 403 : 405, obj("error", post ? "bad access_key" : "POST only"));
        } else if (path.equals("/apis/radio/v3/categories.php")) {
            for (JSONObject c : list(data, "categories")) out.put(pick(c, "id", "type", "display"));
            send(ex, 200, obj("ad", data.optString("ad", "0"), "data", out, "ads", data.opt("ads")));
        } else if (path.equals("/apis/radio/v1/stations.php")) {
            String type = f.containsKey("type") ? f.get("type") : f.getOrDefault("get_stations_by_type", "");
            for (JSONObject s : list(data, "stations")) if (s.optString("category").equals(type)) {
                out.put(pick(s, "id", "name", "category", "subcategory", "type", "external")
                        .put("logo", abs(s.optString("logo"))).put("url", abs(s.optString("url"))));
            }
            send(ex, 200, obj("data", out));
        } else if (path.equals("/apis/radio/news.php")) {
            int page = q.getOrDefault("page", "").matches("0*[1-9]\\d{0,5}") ? Integer.parseInt(q.get("page")) : 1;
            String cat = f.getOrDefault("id", "");
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject n : list(data, "news")) if (cat.isEmpty() || n.optString("category").equals(cat)) all.add(n);
            for (JSONObject n : all.subList(Math.min(all.size(), page * 10 - 10), Math.min(all.size(), page * 10))) {
                out.put(pick(n, "id", "title", "date").put("image", abs(n.optString("image"))).put("type", n.optString("type", "news"))
                        .put("category", catName(n)).put("url", abs("news/" + n.optString("id"))));
            }
            send(ex, 200, obj("data", out));
        } else if (path.equals("/apis/radio/news_detail.php") && find("news", q.get("id")) != null) {
            JSONObject n = find("news", q.get("id"));
            JSONArray in = n.optJSONArray("images");
            for (int i = 0; in != null && i < in.length(); i++) out.put(abs(in.optString(i)));
            send(ex, 200, obj("data", obj("id", n.optString("id"), "post_title", n.optString("title"), "post_date", n.optString("date"),
                    "type", n.optString("type", "news"), "cat", catName(n), "url", abs("news/" + n.optString("id")),
                    "post_content", content(n), "images", out, "article_image", obj("large", abs(n.optString("image"))))));
        } else if (path.startsWith("/media/") && find("stations", id) != null) {
            JSONObject s = find("stations", id);
            if (s.optString("external").equals("1")) {
                send(ex, 200, obj("url", abs(s.optString("stream"))));
                return;
            }
            for (JSONObject m : list(s, "media")) {
                out.put(obj("station_id", s.optString("id"), "title", m.optString("title"), "link", abs(m.optString("link"))));
            }
            send(ex, 200, obj("Json", out));
        } else if (path.startsWith("/news/") && find("news", id) != null) {
            send(ex, 200, "text/html", content(find("news", id)).getBytes(UTF_8));
        } else if (path.startsWith("/img/")) {
            // Any /img/ path gets the same fixed PNG bytes, whatever image the path names, so
            // every logo and article picture comes back as one identical image.
            send(ex, 200, "image/png", PNG);
        } else if (path.startsWith("/stream/")) {
            boolean hls = path.endsWith(".m3u8");
            // Stream paths carry no audio. A .m3u8 path gets a playlist header that ends at once
            // with no segments, and any other path gets an empty body, which send marks with
            // length -1.
            send(ex, 200, hls ? "application/vnd.apple.mpegurl" : "application/octet-stream",
                    (hls ? "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-ENDLIST\n" : "").getBytes(UTF_8));
        } else {
            send(ex, 404, obj("error", "not found: " + path));
        }
    }

    private String content(JSONObject n) {
        String c = n.optString("content");
        // An item with no content in the data file is served its title in a single paragraph in
        // place of article text.
        return c.isEmpty() ? "<p>" + n.optString("title") + "</p>" : c.replace("{base}", base);
    }

    private String catName(JSONObject n) {
        JSONObject c = find("categories", n.optString("category"));
        return c == null ? n.optString("category") : c.optString("type");
    }

    private String abs(String url) {
        if (url.isEmpty() || url.contains("://")) return url;
        url = url.startsWith("{base}") ? url.substring(6) : url;
        return base + (url.startsWith("/") ? url.substring(1) : url);
    }

    private static List<JSONObject> list(JSONObject from, String name) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = from.optJSONArray(name);
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    private JSONObject find(String name, String id) {
        for (JSONObject o : list(data, name)) if (o.optString("id").equals(id)) return o;
        return null;
    }

    private static JSONObject obj(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject pick(JSONObject from, String... keys) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, from.optString(k));
        return o;
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> m = new HashMap<>();
        for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            String[] kv = pair.split("=", 2);
            m.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return m;
    }

    private static void send(HttpExchange ex, int code, Object json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.toString().getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
