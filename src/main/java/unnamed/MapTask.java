/*
 * Each run sends one request as a JSON POST and treats any status below 300 as success, returning
 * quietly. Otherwise it builds a MapError from the error body's message and code, or from any
 * thrown exception with code -2. The request field must be set before run: on a failure that is
 * not exempt, its receiver is cast to MapView and its argument to SharedState.
 */
package unnamed;

import android.content.Context;

import com.kakao.vectormap.MapLogger;
import com.kakao.vectormap.MapView;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends the map SDK's authentication request for the app's key and package to url; a refusal or a
 * failure is reported to the requesting map view, unless the app is exempt (isByPass).
 */
public final class MapTask implements Runnable {
    /**
     * Set by the caller before run; it is read only when a failure is reported.
     */
    public MapRequest request;
    private final Context context;
    private final String url;
    private final boolean isByPass;

    public MapTask(Context context, String url, boolean isByPass) {
        this.context = context;
        this.url = url;
        this.isByPass = isByPass;
    }

    @Override
    public void run() {
        MapError error;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Connecting may take up to 10 seconds and reading up to 15; a timeout throws and
                // ends in the catch with code -2.
                connection.setConnectTimeout(10_000);
                connection.setReadTimeout(15_000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                JSONObject body = new JSONObject()
                        .put("app_key", SdkInitializer.appKey)
                        .put("package_name", context.getPackageName());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                int status = connection.getResponseCode();
                // Any status below 300 counts as accepted; the finally block still disconnects
                // before the return.
                if (status < 300) {
                    return;
                }
                try (InputStream in = connection.getErrorStream()) {
                    JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    error = new MapError(new Exception(answer.optString("message")));
                    // A code in the body takes precedence over the HTTP status: a 403 answer whose
                    // body has only {"message":"bad key"} gives code 403.
                    error.code = answer.optInt("code", status);
                }
                MapLogger.b("authentication refused (" + error.code + "): " + error.getMessage());
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            MapLogger.a(e);
            error = new MapError(e);
            error.code = -2;
        }
        if (isByPass) {
            MapLogger.c("authentication failed (" + error.code + "), the app is exempt");
            return;
        }
        ((MapView) request.receiver).c((SharedState) request.argument, error);
    }
}
