// Stand-in for the repair service's backend, which can't be had here: an HTTP server on this
// machine (the JDK's com.sun.net.httpserver on 127.0.0.1) with in-memory tables, answering the
// calls the app makes with JSON and changing its tables for real. A path listed in table "outages"
// answers 503, as the real backend does while that part is down. It also serves the realtime channels:
// POST /realtime/subscribe streams one JSON line per change made to a table the channel watches; every
// change a route or a test makes to a row of a watched table goes through put() or remove(), which tell
// the watchers.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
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
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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

    /** A subscribed realtime channel: its customer, the tables it watches and the change lines it is yet to get. */
    private record Watcher(String userId, List<String> tables, BlockingQueue<String> changes) {
    }

    public interface Route {
        JSONObject handle(Request request) throws HttpError, JSONException;
    }

    private final Map<String, Map<String, JSONObject>> tables = new ConcurrentHashMap<>();
    private final List<String[]> patterns = new ArrayList<>();
    private final List<Route> routes = new ArrayList<>();
    private final List<Watcher> watchers = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    private StandInBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.createContext("/realtime/subscribe", this::subscribe);
        route("POST /push-tokens", request -> {
            JSONObject user = request.user();
            JSONObject row = new JSONObject()
                    .put("user_id", user.getString("id"))
                    .put("token", request.body.getString("token"))
                    .put("platform", request.body.optString("platform"));
            put("push_tokens", user.getString("id"), row);
            return row;
        });
        route("GET /auth/session", request -> new JSONObject().put("id", request.user().getString("id")));
        route("POST /auth/refresh", request -> {
            String token = request.body.getString("refresh_token");
            for (JSONObject user : table("users").values()) {
                if (token.equals(user.optString("refresh_token", null))) {
                    return user.put("access_token", UUID.randomUUID().toString())
                            .put("refresh_token", UUID.randomUUID().toString());
                }
            }
            throw new HttpError(401, "invalid refresh token");
        });
        route("POST /auth/sign-out", request -> {
            JSONObject user = request.user();
            user.remove("access_token");
            user.remove("refresh_token");
            return new JSONObject();
        });
        route("GET /customers/me", request -> {
            String id = request.user().getString("id");
            JSONObject customer = table("customers").get(id);
            return new JSONObject()
                    .put("profile", customer == null ? JSONObject.NULL : customer)
                    .put("verified", customer != null && customer.optBoolean("verified"))
                    .put("orders", new JSONArray(ordersOf(id)));
        });
        route("GET /orders/:id", request -> {
            JSONObject order = table("orders").get(request.params.get("id"));
            if (order == null || !order.optString("user_id").equals(request.user().getString("id"))) {
                throw new HttpError(404, "no such order");
            }
            return order;
        });
        // An account with open orders is withdrawn once they are settled; one without goes at once.
        route("DELETE /account", request -> {
            JSONObject user = request.user();
            String id = user.getString("id");
            List<JSONObject> orders = ordersOf(id);
            for (JSONObject order : orders) {
                if (!order.optString("status").matches("completed|cancelled")) {
                    user.put("withdrawal", "pending");
                    return new JSONObject().put("status", "PENDING_CONFIRMATION");
                }
            }
            for (JSONObject order : orders) {
                remove("orders", order.getString("id"));
            }
            table("users").remove(id);
            table("customers").remove(id);
            table("push_tokens").remove(id);
            return new JSONObject().put("status", "COMPLETED");
        });
        // Consents: row "consents"/<user id> has each accepted terms id; table "terms" holds the terms.
        route("POST /consents", request -> {
            String userId = request.user().getString("id");
            JSONArray terms = request.body.getJSONArray("terms");
            JSONObject consent = table("consents").getOrDefault(userId, new JSONObject());
            for (int i = 0; i < terms.length(); i++) {
                if (!table("terms").containsKey(terms.getString(i))) {
                    throw new HttpError(400, "unknown terms");
                }
                consent.put(terms.getString(i), true);
            }
            return put("consents", userId, consent);
        });
        route("GET /consents/missing", request -> {
            JSONObject consent = table("consents").getOrDefault(request.user().getString("id"), new JSONObject());
            JSONArray missing = new JSONArray();
            for (JSONObject terms : table("terms").values()) {
                if (terms.optBoolean("required") && !consent.has(terms.getString("id"))) {
                    missing.put(terms.getString("id"));
                }
            }
            return new JSONObject().put("missing", missing);
        });
        route("POST /requests/:id/widen", request -> put("requests", request.params.get("id"),
                owned("requests", request.params.get("id"), request).put("radius_km", request.body.getInt("radius_km"))));
        // One part (entries, details or lists) of the caller's orders, by order id, from table "order_<part>".
        route("POST /order-enrichment/:part", request -> {
            JSONArray ids = request.body.getJSONArray("ids");
            JSONObject answer = new JSONObject();
            for (int i = 0; i < ids.length(); i++) {
                owned("orders", ids.getString(i), request);
                answer.putOpt(ids.getString(i), table("order_" + request.params.get("part")).get(ids.getString(i)));
            }
            return answer;
        });
        route("POST /orders/:id/complete", request -> {
            JSONObject order = ownOrder(request);
            if (order.optString("status").equals("cancelled")) {
                throw new HttpError(409, "order is cancelled");
            }
            return changed(order.put("status", "completed").put("completed_at", System.currentTimeMillis()));
        });
        // Photos for an order, or for one of its revisits when revisit_id is given.
        route("POST /orders/:id/photos", request -> {
            String orderId = ownOrder(request).getString("id");
            Object revisitId = request.body.opt("revisit_id");
            JSONObject revisit = revisitId == null ? null : table("revisits").get(revisitId.toString());
            if (revisitId != null && (revisit == null || !orderId.equals(revisit.optString("order_id")))) {
                throw new HttpError(404, "no such revisit");
            }
            JSONArray photos = request.body.getJSONArray("photos");
            for (int i = 0; i < photos.length(); i++) {
                put("photos", UUID.randomUUID().toString(), new JSONObject().put("order_id", orderId)
                        .put("revisit_id", revisitId == null ? JSONObject.NULL : revisitId).put("data", photos.getString(i)));
            }
            return new JSONObject().put("count", photos.length());
        });
        route("POST /orders/:id/cancel", request ->
                changed(openOrder(request).put("status", "cancelled").put("cancel_reason", request.body.optString("reason"))));
        route("POST /orders/:id/quotes/:quote/accept", request -> {
            JSONObject order = openOrder(request);
            JSONObject quote = table("order_quotes").get(request.params.get("quote"));
            if (quote == null) {
                throw new HttpError(404, "no such quote");
            }
            if (!order.getString("id").equals(quote.optString("order_id"))) {
                throw new HttpError(409, "quote is for another order");
            }
            put("order_quotes", request.params.get("quote"), quote.put("status", "accepted"));
            return changed(order.put("status", "assigned").put("driver_id", quote.getString("driver_id"))
                    .put("price", quote.opt("price")));
        });
        // A warranty revisit is for a completed order, which is open again until the revisit is done.
        route("POST /orders/:id/revisits", request -> {
            JSONObject order = ownOrder(request);
            if (!order.optString("status").equals("completed")) {
                throw new HttpError(409, "order not completed");
            }
            String id = UUID.randomUUID().toString();
            changed(order.put("status", "revisit_requested"));
            return put("revisits", id, new JSONObject().put("id", id).put("order_id", order.getString("id"))
                    .put("reason", request.body.optString("reason")));
        });
        // A problem handed to the order's driver goes into the order's chat.
        route("POST /orders/:id/problems", request -> {
            JSONObject order = ownOrder(request);
            if (!order.has("driver_id")) {
                throw new HttpError(409, "no driver assigned");
            }
            changed(order.put("driver_state", "working"));
            return put("chat_messages", UUID.randomUUID().toString(), new JSONObject().put("order_id", order.getString("id"))
                    .put("from", "customer").put("text", request.body.getString("text")));
        });
    }

    /** The row id of table if it is the request's user's; 404 otherwise. */
    private JSONObject owned(String table, String id, Request request) throws HttpError {
        JSONObject row = table(table).get(id);
        if (row == null || !row.optString("user_id").equals(request.user().optString("id"))) {
            throw new HttpError(404, "not found");
        }
        return row;
    }

    /** The order of the path's id if it is the requesting user's; 404 otherwise. */
    private JSONObject ownOrder(Request request) throws HttpError, JSONException {
        return owned("orders", request.params.get("id"), request);
    }

    /** The user's order if it is neither completed nor cancelled; 409 otherwise. */
    private JSONObject openOrder(Request request) throws HttpError, JSONException {
        JSONObject order = ownOrder(request);
        if (order.optString("status").matches("completed|cancelled")) {
            throw new HttpError(409, "order is closed");
        }
        return order;
    }

    /** Tells the watchers of an order changed in place. */
    private JSONObject changed(JSONObject order) throws JSONException {
        return put("orders", order.getString("id"), order);
    }

    private List<JSONObject> ordersOf(String userId) {
        List<JSONObject> orders = new ArrayList<>();
        for (JSONObject order : table("orders").values()) {
            if (userId.equals(order.optString("user_id"))) {
                orders.add(order);
            }
        }
        return orders;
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
        return tell(table, row);
    }

    /** Deletes a row, telling its watchers as put() does. */
    private void remove(String table, String id) {
        JSONObject row = table(table).remove(id);
        if (row != null) {
            tell(table, row);
        }
    }

    /** Sends one change line of the row to each channel of its owner that watches the table. */
    private JSONObject tell(String table, JSONObject row) {
        JSONObject order = table("orders").get(row.optString("order_id"));
        for (Watcher watcher : watchers) {
            if (watcher.tables.contains(table) && (watcher.userId.equals(row.optString("user_id"))
                    || order != null && watcher.userId.equals(order.optString("user_id")))) {
                watcher.changes.add(new JSONObject(Map.of("table", table, "record", row)).toString());
            }
        }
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
            if (table("outages").containsKey(exchange.getRequestURI().getPath())) {
                throw new HttpError(503, "service unavailable");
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

    /** A channel of the caller's own orders ({topic, tables}), answered as a stream of JSON lines. */
    private void subscribe(HttpExchange exchange) throws IOException {
        Watcher watcher;
        try {
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String bearer = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
            String userId = new Request(new HashMap<>(), body, bearer).user().getString("id");
            if (!body.getString("topic").equals("realtime:customer-orders-" + userId)) {
                throw new HttpError(403, "not the caller's channel");
            }
            List<String> tables = new ArrayList<>();
            JSONArray names = body.getJSONArray("tables");
            for (int i = 0; i < names.length(); i++) {
                tables.add(names.getString(i));
            }
            watcher = new Watcher(userId, tables, new LinkedBlockingQueue<>());
        } catch (HttpError | JSONException e) {
            byte[] bytes = error(e.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(e instanceof HttpError ? ((HttpError) e).status : 400, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        watchers.add(watcher);
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            // "subscribed" first, then each change; an empty line object each second without one
            for (String line = "{\"event\":\"subscribed\"}"; ; line = watcher.changes.poll(1, TimeUnit.SECONDS)) {
                out.write(((line == null ? "{}" : line) + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            // The channel's client left, or the stand-in stopped
        } finally {
            watchers.remove(watcher);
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
