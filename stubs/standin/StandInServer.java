package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

/**
 * Stand-in for the servers the app talks to (EMP/XT, mCloud, open API, account packets, ...), which
 * cannot be had here. A small HTTP server on loopback: it holds its data in memory, seeded from
 * stubs/data/seed.json, and each route answers the requests that the app's own request classes
 * send, changing the data as they say. Started by the tests and by the README start command, never
 * by the app. The app reaches it through the endpoints in the manifest's meta-data.
 */
public class StandInServer {

    /** One answer to one request. */
    public interface Route {
        Reply handle(Call call) throws Exception;
    }

    /** What the app sent: path, query and form or JSON body. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Call(String method, String path, byte[] body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as JSON; an empty or form body gives the params as JSON. */
        public JSONObject json() throws Exception {
            String t = text().trim();
            return t.startsWith("{") ? new JSONObject(t) : new JSONObject(params);
        }
    }

    /** An answer: status, content type and bytes. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] bytes;

        public Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        public static Reply json(JSONObject o) {
            return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(String s) {
            return new Reply(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        /** The envelope the app's Response reads: success, data, error and errorCode. */
        public static Reply ok(Object data) throws Exception {
            JSONObject o = new JSONObject();
            o.put("success", true);
            o.put("errorCode", 0);
            o.put("error", "");
            o.put("data", data == null ? JSONObject.NULL : data);
            return json(o);
        }

        public static Reply fail(int errorCode, String error) throws Exception {
            JSONObject o = new JSONObject();
            o.put("success", false);
            o.put("errorCode", errorCode);
            o.put("error", error);
            o.put("data", JSONObject.NULL);
            return json(o);
        }
    }

    public static final int DEFAULT_PORT = 18080;

    private static StandInServer running;

    private final HttpServer server;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    /** Every call received, oldest first, for tests to look at. */
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    /** The data, seeded from stubs/data/seed.json; routes change it holding its lock (so may a reader). */
    public JSONObject data;

    private StandInServer(int port) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(seedFile().toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        Routes.register(this);
        server.start();
    }

    static File seedFile() {
        File f = new File("stubs/data/seed.json");
        return f.exists() ? f : new File(System.getProperty("standin.seed", "../stubs/data/seed.json"));
    }

    /** Starts the stand-in on its port (stopping one left running), seeded afresh. */
    public static synchronized StandInServer start() throws Exception {
        stop();
        running = new StandInServer(Integer.getInteger("standin.port", DEFAULT_PORT));
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
        PushServer.stop();
    }

    public static StandInServer get() {
        return running;
    }

    /** Answers requests whose path ends with the given suffix; the longest matching suffix wins. */
    public void route(String pathSuffix, Route route) {
        routes.put(pathSuffix, route);
    }

    /** The calls whose path ends with the suffix. */
    public List<Call> callsTo(String pathSuffix) {
        List<Call> found = new CopyOnWriteArrayList<>();
        for (Call c : calls) {
            if (c.path.endsWith(pathSuffix)) found.add(c);
        }
        return found;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call call = new Call(ex.getRequestMethod(), ex.getRequestURI().getPath(), readAll(ex.getRequestBody()));
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                call.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            parse(ex.getRequestURI().getRawQuery(), call.params);
            String ct = call.headers.get("content-type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
                parse(call.text(), call.params);
            }
            calls.add(call);
            Route route = null;
            int matched = -1;
            for (Map.Entry<String, Route> r : routes.entrySet()) {
                if (call.path.endsWith(r.getKey()) && r.getKey().length() > matched) {
                    route = r.getValue();
                    matched = r.getKey().length();
                }
            }
            if (route == null) {
                reply = new Reply(404, "text/plain", ("no route " + call.path).getBytes(StandardCharsets.UTF_8));
            } else {
                synchronized (data) {
                    reply = route.handle(call);
                }
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The base URL of the running stand-in, e.g. http://127.0.0.1:18080. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
