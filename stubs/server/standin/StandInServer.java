/*
 * Stand-in for the app's backend (http://backend.example/) and for every site it reads: one small
 * HTTP server on this machine that also answers as an HTTP forward proxy, so the app reaches it
 * through the JVM's http.proxyHost/http.proxyPort settings with no change to its code. Requests are
 * routed by host and path prefix to the route sets below, which compute every answer from the data
 * file (stubs/server/catalogue.json) and from the state they keep in memory. Any image path is
 * answered with a small placeholder image. Every request is recorded for the tests.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StandInServer {
    public static final String DATA_FILE = "stubs/server/catalogue.json";

    /** The route sets, one per part of the app; each server gets new ones, with empty state. */
    private static final List<java.util.function.Supplier<RouteSet>> ROUTE_SETS = java.util.Arrays.asList(
            BackendRoutes::new,
            DetailRoutes::new,
            HomeRoutes::new,
            PlayRoutes::new,
            ProfileRoutes::new,
            SearchRoutes::new
    );

    public interface RouteSet {
        void register(StandInServer server);
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final class Route {
        final String host;
        final String method;
        final String pathPrefix;
        final Handler handler;

        Route(String host, String method, String pathPrefix, Handler handler) {
            this.host = host;
            this.method = method;
            this.pathPrefix = pathPrefix;
            this.handler = handler;
        }
    }

    public final Gson gson = new GsonBuilder().create();
    private final JsonObject data;
    private final List<Route> routes = new ArrayList<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final List<RouteSet> routeSets = new ArrayList<>();
    private HttpServer httpServer;

    private StandInServer(JsonObject data) {
        this.data = data;
    }

    /**
     * Starts on a free port of 127.0.0.1 with every route set registered.
     */
    public static StandInServer start() throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(new JsonParser().parse(json).getAsJsonObject());
        for (java.util.function.Supplier<RouteSet> create : ROUTE_SETS) {
            RouteSet set = create.get();
            server.routeSets.add(set);
            set.register(server);
        }
        server.httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.httpServer.createContext("/", server::serve);
        server.httpServer.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.httpServer.start();
        server.front = new java.net.ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.front.isClosed()) {
                try {
                    java.net.Socket client = server.front.accept();
                    server.httpServer.getExecutor().execute(() -> server.relay(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    public int port() {
        return front.getLocalPort();
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        httpServer.stop(0);
    }

    /**
     * The port the app reaches. A proxied request for a bare host ("GET http://host HTTP/1.1", as
     * HttpURLConnection sends for "http://host") has an empty path, which HttpServer answers 404
     * before any route sees it; this relay in front gives such a request the path "/" and passes
     * one request per connection on to HttpServer.
     */
    private java.net.ServerSocket front;

    private void relay(java.net.Socket client) {
        try (java.net.Socket c = client; java.net.Socket back = new java.net.Socket("127.0.0.1", httpServer.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            OutputStream toBack = back.getOutputStream();
            // Each client connection carries exactly one request. The Connection and
            // Proxy-Connection headers are dropped and Connection: close is sent on, so, unlike an
            // HTTP/1.1 forward proxy, which keeps connections open by default, this relay never
            // reuses a connection. The request line gains a "/" only when its absolute URL has no
            // path.
            StringBuilder head = new StringBuilder(headLine(in).replaceFirst("^(\\S+ \\w+://[^/\\s]+) ", "$1/ ")).append("\r\n");
            String line;
            while (!(line = headLine(in)).isEmpty()) {
                String name = line.toLowerCase(Locale.ROOT);
                if (!name.startsWith("connection:") && !name.startsWith("proxy-connection:")) {
                    head.append(line).append("\r\n");
                }
            }
            toBack.write(head.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            Thread body = new Thread(() -> copy(in, toBack));
            body.setDaemon(true);
            body.start();
            copy(back.getInputStream(), c.getOutputStream());
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static String headLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static void copy(InputStream in, OutputStream out) {
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // one side closed
        }
    }

    /** The data file, parsed. */
    public JsonObject data() {
        return data;
    }

    /** The anime of the data file. */
    public List<JsonObject> anime() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("anime")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The anime with that id, or null. */
    public JsonObject anime(String id) {
        for (JsonObject a : anime()) {
            if (a.get("id").getAsString().equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** This server's route set of that class, for tests that set up its state. */
    public <T extends RouteSet> T routeSet(Class<T> type) {
        for (RouteSet set : routeSets) {
            if (type.isInstance(set)) {
                return type.cast(set);
            }
        }
        throw new IllegalArgumentException(type.getName());
    }

    /**
     * Answers requests to that host (without port; "*" for any host) whose path starts with the
     * prefix; method null for any. The longest matching prefix wins, and of equal ones the one
     * registered last, so a test can replace an answer.
     */
    public void route(String host, String method, String pathPrefix, Handler handler) {
        routes.add(new Route(host, method, pathPrefix, handler));
    }

    public List<Request> requests() {
        return Collections.unmodifiableList(requests);
    }

    /** The requests to that host whose path starts with the prefix, oldest first. */
    public List<Request> requests(String host, String pathPrefix) {
        List<Request> found = new ArrayList<>();
        for (Request r : requests) {
            if (r.host.equals(host) && r.path.startsWith(pathPrefix)) {
                found.add(r);
            }
        }
        return found;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        Request request = null;
        try {
            request = Request.from(exchange);
            requests.add(request);
            response = dispatch(request);
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        for (Map.Entry<String, String> h : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        boolean head = request != null && "HEAD".equals(request.method);
        exchange.sendResponseHeaders(response.status, head || response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(response.body);
            }
        }
    }

    private synchronized Response dispatch(Request request) throws Exception {
        Route best = null;
        for (Route route : routes) {
            boolean hostMatches = route.host.equals("*") || route.host.equalsIgnoreCase(request.host);
            boolean methodMatches = route.method == null || route.method.equalsIgnoreCase(request.method);
            if (hostMatches && methodMatches && request.path.startsWith(route.pathPrefix)
                    && (best == null || route.pathPrefix.length() >= best.pathPrefix.length()
                    || (best.host.equals("*") && !route.host.equals("*")))) {
                best = route;
            }
        }
        if (best != null) {
            return best.handler.handle(request);
        }
        // A path that ends in a common image extension, or any host starting with "images.", that
        // no route claims gets the same 16x16 grey PNG whatever file was asked for. A real image
        // host would send that file, or a 404 if it had none.
        if (isImagePath(request.path) || request.host.startsWith("images.")) {
            return Response.image();
        }
        return Response.text(404, "not found: " + request.url);
    }

    private static boolean isImagePath(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".gif") || p.endsWith(".webp");
    }

    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String url;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final Map<String, String> headers;
        public final byte[] body;

        private Request(String method, String url, String host, String path, Map<String, String> query,
                        Map<String, String> form, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.url = url;
            this.host = host;
            this.path = path;
            this.query = query;
            this.form = form;
            this.headers = headers;
            this.body = body;
        }

        static Request from(HttpExchange exchange) throws IOException {
            URI uri = exchange.getRequestURI();
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey(), String.join(", ", h.getValue()));
            }
            String host = uri.getHost() != null ? uri.getHost() : headers.getOrDefault("Host", "");
            if (host.contains(":")) {
                host = host.substring(0, host.indexOf(':'));
            }
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> form = new LinkedHashMap<>();
            String type = headers.getOrDefault("Content-Type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                form = parse(new String(body, StandardCharsets.UTF_8));
            }
            String url = uri.isAbsolute() ? uri.toString() : "http://" + headers.getOrDefault("Host", host) + uri;
            return new Request(exchange.getRequestMethod(), url, host,
                    uri.getRawPath() == null ? "/" : decode(uri.getRawPath()), parse(uri.getRawQuery()), form, headers, body);
        }

        /** A query or form value, or null. */
        public String param(String name) {
            String v = query.get(name);
            return v != null ? v : form.get(name);
        }

        public String header(String name) {
            return headers.get(name);
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }

        private static Map<String, String> parse(String encoded) {
            Map<String, String> map = new LinkedHashMap<>();
            if (encoded == null || encoded.isEmpty()) {
                return map;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            return map;
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** What the server answers. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object value) {
            return json(200, value);
        }

        public static Response json(int status, Object value) {
            String text = value instanceof JsonElement ? value.toString() : new Gson().toJson(value);
            return new Response(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response html(String html) {
            return new Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        /** A 302 to the location. */
        public static Response redirect(String location) {
            Response r = new Response(302, "text/plain", new byte[0]);
            r.headers.put("Location", location);
            return r;
        }

        /** A 16x16 grey PNG. */
        public static Response image() {
            return new Response(200, "image/png", placeholderPng());
        }
    }

    /** Escapes text for HTML pages. */
    public static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The strings of a JSON array. */
    public static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    private static byte[] placeholderPng() {
        int size = 16;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(0x9E);
                raw.write(0x9E);
                raw.write(0x9E);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[4096];
        int length = deflater.deflate(buffer);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", java.util.Arrays.copyOf(buffer, length));
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, data.length);
        out.write(typeBytes, 0, typeBytes.length);
        out.write(data, 0, data.length);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
