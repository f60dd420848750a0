// Stand-in for the repair service's backend, which can't be had here: an HTTP server on this
// machine (the JDK's com.sun.net.httpserver on 127.0.0.1) with in-memory tables, answering the
// calls the app makes with JSON and changing its tables for real.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StandInBackend {
    /** An error answer: its status and message. */
    public static final class HttpError extends Exception {
        final int status;

        public HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: its path parameters, JSON body and bearer token. */
    public final class Request {
        public final Map<String, String> params;
        public final JSONObject body;
        final String bearer;

        Request(Map<String, String> params, JSONObject body, String bearer) {
            this.params = params;
            this.body = body;
            this.bearer = bearer;
        }

        /** The user whose access token the request carries; 401 for none or an unknown one. */
        public JSONObject user() throws HttpError {
            for (JSONObject user : table("users").values()) {
                if (bearer != null && bearer.equals(user.optString("access_token"))) {
                    return user;
                }
            }
            throw new HttpError(401, "invalid token");
        }
    }

    public interface Route {
        JSONObject handle(Request request) throws HttpError, JSONException;
    }

    private final Map<String, Map<String, JSONObject>> tables = new ConcurrentHashMap<>();
    private final List<String[]> patterns = new ArrayList<>();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer server;

    private StandInBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        route("POST /push-tokens", request -> {
            JSONObject user = request.user();
            JSONObject row = new JSONObject()
                    .put("user_id", user.getString("id"))
                    .put("token", request.body.getString("token"))
                    .put("platform", request.body.optString("platform"));
            put("push_tokens", user.getString("id"), row);
            return row;
        });
    }

    /** Starts the stand-in on the port of the app's backend_base_url setting. */
    public static StandInBackend start(String baseUrl) throws IOException {
        StandInBackend backend = new StandInBackend(URI.create(baseUrl).getPort());
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public Map<String, JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ConcurrentHashMap<>());
    }

    public JSONObject put(String table, String id, JSONObject row) {
        table(table).put(id, row);
        return row;
    }

    /** Adds a route such as "POST /orders/:id/cancel"; ":name" segments become path parameters. */
    public void route(String pattern, Route route) {
        synchronized (routes) {
            patterns.add(pattern.split("[ /]+"));
            routes.add(route);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer;
        try {
            String[] parts = (exchange.getRequestMethod() + exchange.getRequestURI().getPath()).split("/+");
            Route route = null;
            Map<String, String> params = new HashMap<>();
            synchronized (routes) {
                for (int i = 0; i < routes.size() && route == null; i++) {
                    if (matches(patterns.get(i), parts, params)) {
                        route = routes.get(i);
                    }
                }
            }
            if (route == null) {
                throw new HttpError(404, "no such call");
            }
            String text = read(exchange.getRequestBody());
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String bearer = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
            answer = route.handle(new Request(params, text.isEmpty() ? new JSONObject() : new JSONObject(text), bearer));
        } catch (HttpError e) {
            status = e.status;
            answer = error(e.getMessage());
        } catch (JSONException e) {
            status = 400;
            answer = error(e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean matches(String[] pattern, String[] parts, Map<String, String> params) {
        params.clear();
        if (pattern.length != parts.length) {
            return false;
        }
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].startsWith(":")) {
                params.put(pattern[i].substring(1), parts[i]);
            } else if (!pattern[i].equals(parts[i])) {
                return false;
            }
        }
        return true;
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("error", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toString(StandardCharsets.UTF_8.name());
    }
}
