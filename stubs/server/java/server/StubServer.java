/*
 * Stand-in for the app's backend and the shopping platforms' open APIs, which cannot be had here:
 * a small working server (JDK HttpServer + Gson) written from the app's callers. It keeps its state
 * in memory and reads the site's content from data files beside it (server/site.json). Requests
 * are dispatched on the "api" header (POST / with a form body), else on the path, with or without
 * the /app/v1 prefix of the "other" and "member" domains. Every reply is {code, msg, data}, HTTP
 * 200 also for errors, as the app's callers expect.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {
    /** One endpoint: computes the reply from the request and the server's state. */
    public interface Handler {
        Object handle(Req req);
    }

    /** A request: its form and query fields, headers and path. */
    public static class Req {
        public final String path;
        public final Map<String, String> params;
        final HttpExchange exchange;

        Req(String path, Map<String, String> params, HttpExchange exchange) {
            this.path = path;
            this.params = params;
            this.exchange = exchange;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /** A raw reply (bytes and content type) for paths that are not JSON, such as a download. */
    public static class Raw {
        final int status;
        final String location;
        final byte[] body;
        final String type;

        public Raw(byte[] body, String type) {
            this(200, body, type);
        }

        public Raw(int status, byte[] body, String type) {
            this(status, null, body, type);
        }

        /** A redirect (status 3xx) to location. */
        public Raw(int status, String location, byte[] body, String type) {
            this.status = status;
            this.location = location;
            this.body = body;
            this.type = type;
        }
    }

    /** A picture (8 by 8 grey pixels) for every image path the replies name. */
    static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR4nGM4gQMwDC0JAJwulgGh6TLjAAAAAElFTkSuQmCC");

    // no HTML escaping: the app reads links inside JSON strings with "=" and "&" as they are
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Map<String, Handler> apis = new HashMap<>();
    private final Map<String, Handler> paths = new HashMap<>();
    private final Map<String, Integer> served = new HashMap<>();
    private final java.util.Set<String> platformPaths = new java.util.HashSet<>();
    private volatile boolean backendDown;
    private final java.util.concurrent.atomic.AtomicInteger open = new java.util.concurrent.atomic.AtomicInteger();
    private volatile long lastReply;
    private final JsonObject site;
    private final Store store = new Store();
    private final Goods goods;
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    private HttpServer http;

    public StubServer() {
        site = new JsonParser().parse(new InputStreamReader(
                StubServer.class.getResourceAsStream("/server/site.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        goods = new Goods(site.getAsJsonObject("settings").get("rate").getAsDouble());
        StartApi.register(this);
        HomeApi.register(this);
        UserApi.register(this);
        SearchApi.register(this);
        PlatformApi.register(this);
        DetailApi.register(this);
        MallApi.register(this);
        AccountApi.register(this);
        WalletApi.register(this);
        OrderApi.register(this);
        FriendsApi.register(this);
        RobotApi.register(this);
    }

    public JsonObject site() {
        return site;
    }

    public Store store() {
        return store;
    }

    public void api(String name, Handler handler) {
        apis.put(name, handler);
    }

    public Goods goods() {
        return goods;
    }

    public void path(String path, Handler handler) {
        paths.put(path, handler);
    }

    /** An endpoint of a shopping platform, which stays up when the backend is down. */
    public void platform(String path, Handler handler) {
        platformPaths.add(path);
        paths.put(path, handler);
    }

    /** While down, the backend answers 503 and only the platforms' endpoints work. */
    public void setBackendDown(boolean down) {
        backendDown = down;
    }

    /** A handler for every path that starts with the prefix. */
    public void prefix(String prefix, Handler handler) {
        prefixes.put(prefix, handler);
    }

    /** Starts on 127.0.0.1 with a free port. */
    public StubServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    /** The base url the app is pointed at, e.g. http://127.0.0.1:40123/. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** How many requests the endpoint (api name or path) has answered. */
    public int served(String endpoint) {
        synchronized (served) {
            return served.getOrDefault(endpoint, 0);
        }
    }

    /** Whether no request is open and none was answered in the last given milliseconds. */
    public boolean quietFor(long millis) {
        return open.get() == 0 && System.currentTimeMillis() - lastReply > millis;
    }

    /** Sets a cookie on the reply (the Taobao union site's "_tb_token_"). */
    static void setCookie(Req req, String name, String value) {
        req.exchange.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/; Max-Age=86400");
    }

    public static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }

    public static Map<String, Object> ok(Object data) {
        return reply(200, "成功", data);
    }

    private void serve(HttpExchange exchange) throws IOException {
        open.incrementAndGet();
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/app/v1/")) {
                path = path.substring("/app/v1".length());
            }
            Map<String, String> params = new LinkedHashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            String api = exchange.getRequestHeaders().getFirst("api");
            Handler handler = api != null ? apis.get(api) : paths.get(path);
            if (handler == null && api == null) {
                for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        handler = e.getValue();
                    }
                }
            }
            if (backendDown && handler != null && (api != null || !platformPaths.contains(path))) {
                send(exchange, 503, "text/plain", "backend down".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (handler == null) {
                send(exchange, 404, "text/plain", ("no such endpoint: " + (api != null ? api : path)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object result = handler.handle(new Req(path, params, exchange));
            synchronized (served) {
                served.merge(api != null ? api : path, 1, Integer::sum);
            }
            if (result instanceof Raw && ((Raw) result).location != null) {
                exchange.getResponseHeaders().set("Location", ((Raw) result).location);
            }
            if (result instanceof Raw) {
                send(exchange, ((Raw) result).status, ((Raw) result).type, ((Raw) result).body);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Store.Unauthorized e) {
            send(exchange, 401, "text/plain", "session expired".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
            lastReply = System.currentTimeMillis();
            open.decrementAndGet();
        }
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
