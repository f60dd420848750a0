// Stand-in for Kakao's map authentication server, which can't be had here: an HTTP server on this
// machine (the JDK's com.sun.net.httpserver on 127.0.0.1) taking POST /<phase>/auth with the app's
// key and package. This is a licence check, so it refuses every request, with a code and message.
package mapauth;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class StandInMapAuthServer {
    private final HttpServer server;

    private StandInMapAuthServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::refuse);
    }

    /** Starts the stand-in on the port of the KAKAO_MAP_AUTH_URL setting's URL. */
    public static StandInMapAuthServer start(String baseUrl) throws IOException {
        StandInMapAuthServer authServer = new StandInMapAuthServer(URI.create(baseUrl).getPort());
        authServer.server.start();
        return authServer;
    }

    public void stop() {
        server.stop(0);
    }

    private void refuse(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 400;
        String message = "unreadable request";
        try {
            JSONObject request = new JSONObject(text);
            boolean noKey = request.optString("app_key").isEmpty();
            code = noKey ? 401 : 403;
            message = noKey ? "app key is missing" : "app key is not registered for " + request.optString("package_name");
        } catch (JSONException e) {
            // answered as unreadable
        }
        JSONObject answer = new JSONObject(Map.of("code", code, "message", message));
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
