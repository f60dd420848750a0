package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

/** Push notification texts and the device's push token. */
public final class NotificationHelper {
    static final String PREFS = "push_token";

    private NotificationHelper() {
    }

    /** The text trimmed and cut to max characters, or the fallback when it has none. */
    public static String truncate(int max, String text, String fallback) {
        if (Strings.isBlank(text)) {
            return fallback;
        }
        String trimmed = text.trim();
        return trimmed.length() > max ? trimmed.substring(0, max) : trimmed;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Keeps a token that could not be uploaded yet. */
    public static void saveToken(Context context, String token) {
        prefs(context).edit().putString("pending_token", token).apply();
    }

    public static String pendingToken(Context context) {
        return prefs(context).getString("pending_token", null);
    }

    /** Registers the token with the backend for the signed-in customer; answers whether it went through, keeping it if not. */
    public static boolean uploadToken(Context context, OrderMessage order, Credentials credentials, String token) {
        try {
            JSONObject body = new JSONObject()
                    .put("user_id", order.userId)
                    .put("token", token)
                    .put("platform", "android");
            BackendClient.call(context, "POST", "/push-tokens", credentials.accessToken, body);
            return true;
        } catch (Exception e) {
            Log.w(Reporter.TAG, "push token upload failed", e);
            saveToken(context, token);
            return false;
        }
    }

    /** Records the upload: no token waits any longer. */
    public static void onTokenUploaded(Context context) {
        prefs(context).edit()
                .remove("pending_token")
                .putLong("uploaded_at", System.currentTimeMillis())
                .apply();
    }
}
