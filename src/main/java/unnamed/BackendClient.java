/*
 * Sends one JSON request through HttpURLConnection and answers the parsed reply. call sets
 * timeouts and headers, writes the body when one is given, then reads the success or error stream
 * through read and parses it. Any status of 300 or more becomes a BackendException, and the opened
 * connection is disconnected on every path.
 */
package unnamed;

import android.content.Context;

import com.jungsuri.rightrepair.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Calls the repair service's backend over HTTP with JSON, at the base URL of the backend_base_url setting. */
public final class BackendClient {
    private BackendClient() {
    }

    /**
     * Sends one request and answers the JSON body of the response. A network failure is an IOException;
     * an error status is a BackendException carrying the status.
     */
    public static JSONObject call(Context context, String method, String path, String accessToken, JSONObject body)
            throws IOException {
        // The path is appended to the base string as it is, so a base ending in /api with path
        // /account gives /api/account.
        URL url = new URL(context.getString(R.string.backend_base_url) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // Ten seconds to connect and fifteen for each read; an expired timeout comes out as an
            // IOException.
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(15_000);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            if (accessToken != null) {
                connection.setRequestProperty("Authorization", "Bearer " + accessToken);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream, since getInputStream
            // throws for them.
            String text = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
            JSONObject json;
            try {
                // An empty body, as with a 204, becomes an empty object.
                json = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            } catch (JSONException e) {
                // Bad JSON fails a successful call, but on an error status it only loses the
                // detail.
                if (status < 300) {
                    throw e;
                }
                json = new JSONObject();
            }
            if (status >= 300) {
                // A 404 with {"error":"no account"} becomes BackendException(404, "no account");
                // without that field, the HTTP reason phrase is used.
                throw new BackendException(status, json.optString("error", connection.getResponseMessage()));
            }
            return json;
        } catch (JSONException e) {
            throw new IOException("응답을 읽지 못했습니다: " + url, e);
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream can be null when there is no error body, and that reads as empty text.
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            // All chunks are collected before decoding, so a UTF-8 character split across two
            // reads stays whole.
            for (int n; (n = stream.read(chunk)) != -1; ) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString(StandardCharsets.UTF_8.name());
        }
    }
}
