// Stand-in for the app's REST server, which cannot be had here: a small working replacement on the
// JDK's HTTP server and Gson. It binds a free loopback port, keeps its own in-memory store seeded
// from stubs/data/seed.json (Store), answers every endpoint the app calls (Api) and serves the
// images in stubs/data/ under media/. Nothing is canned: each reply is computed from the request
// and the store.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    private final HttpServer http;
    private final ExecutorService executor;
    private final File dataDir;
    private final Store store;
    private final Api api;
    private final Map<String, Object[]> failures = new ConcurrentHashMap<>();

    private StubServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        String seed = new String(Files.readAllBytes(new File(dataDir, "seed.json").toPath()), StandardCharsets.UTF_8);
        this.store = new Store(JsonParser.parseString(seed).getAsJsonObject());
        this.api = new Api(store);
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::exchange);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server on a free 127.0.0.1 port, seeded from stubs/data/seed.json (or -Dstubserver.data=DIR). */
    public static StubServer start() throws IOException {
        return new StubServer(new File(System.getProperty("stubserver.data", "stubs/data")));
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public Store store() {
        return store;
    }

    /**
     * Until called again with a null status, requests whose path starts with pathPrefix get this status and
     * body instead of the store's answer; status 0 closes the connection unanswered, as a dropped network.
     */
    public void fail(String pathPrefix, Integer status, String body) {
        if (status == null) failures.remove(pathPrefix);
        else failures.put(pathPrefix, new Object[]{status, body});
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort());
            String path = ex.getRequestURI().getRawPath().substring(1);
            for (Map.Entry<String, Object[]> f : failures.entrySet()) {
                if (!path.startsWith(f.getKey())) continue;
                int status = (Integer) f.getValue()[0];
                String body = (String) f.getValue()[1];
                if (status != 0) send(ex, status, body, body != null && body.startsWith("{") ? "application/json" : "text/plain");
                return;
            }
            if (path.startsWith("media/") && ex.getRequestMethod().equals("GET")) {
                media(ex, path.substring(6));
                return;
            }
            Api.Req r = new Api.Req(ex.getRequestMethod(), decode(path), base + "/", ex.getRequestHeaders());
            parseForm(ex.getRequestURI().getRawQuery(), r.query);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8);
                if (type.startsWith("application/json")) {
                    JsonElement json = JsonParser.parseString(text);
                    if (json.isJsonObject()) r.json = json.getAsJsonObject();
                } else if (type.startsWith("multipart/form-data")) {
                    parseMultipart(new String(body, StandardCharsets.ISO_8859_1), type, r.form);
                } else {
                    parseForm(text, r.form);
                }
            }
            Api.Res res;
            try {
                res = api.handle(r);
            } catch (Api.Fail f) {
                res = new Api.Res(f.status, f.body);
            } catch (RuntimeException e) {
                res = new Api.Res(400, Json.obj("detail", "Petición no válida: " + e));
            }
            send(ex, res.status, res.body == null ? null : Json.GSON.toJson(res.body).replace("{host}", base), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            send(ex, 400, Json.GSON.toJson(Json.obj("detail", "Petición no válida: " + e)), "application/json; charset=utf-8");
        } finally {
            ex.close();
        }
    }

    private void media(HttpExchange ex, String name) throws IOException {
        File f = new File(dataDir, name);
        if (!name.matches("[A-Za-z0-9_.-]+") || name.equals("seed.json") || !f.isFile()) {
            send(ex, 404, "{\"detail\": \"No encontrado.\"}", "application/json");
            return;
        }
        byte[] bytes = Files.readAllBytes(f.toPath());
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String body, String type) throws IOException {
        if (body == null || status == 204) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** a=1&b=x+y into the map (application/x-www-form-urlencoded and query strings). */
    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) into.put(decode(pair), "");
            else into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    /** The text parts of a multipart/form-data body (as OkHttp's MultipartBody sends them). */
    static void parseMultipart(String body, String type, Map<String, String> into) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            into.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }
}
