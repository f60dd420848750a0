package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored session of the signed-in customer, one SharedPreferences store that every reader shares;
 * display_name and phone are written with it once the backend gives them (updateStoredSession).
 */
public final class SessionStore {
    public static final String PREFS = "customer_session";

    private SessionStore() {
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static AppStorage load(Context context) {
        synchronized (SharedState.lock) {
            SharedPreferences prefs = prefs(context);
            String userId = prefs.getString("user_id", "");
            String orderId = prefs.getString("order_id", "");
            String accessToken = prefs.getString("access_token", "");
            long savedAt = prefs.getLong("saved_at", 0L);
            OrderMessage order = Strings.isBlank(userId) ? null : new OrderMessage(userId, orderId);
            Credentials credentials = order == null || Strings.isBlank(accessToken) ? null
                    : new Credentials(userId, accessToken, prefs.getString("refresh_token", ""), savedAt);
            return new AppStorage(order, credentials, savedAt);
        }
    }

    /** Whether the session saved at savedAt for userId is still the one the credentials came from. */
    public static boolean isValid(Credentials credentials, long savedAt, String userId) {
        return credentials != null && !Strings.isBlank(credentials.accessToken)
                && credentials.savedAt == savedAt && credentials.userId.equals(userId);
    }

    public static void save(Context context, String userId, String orderId, String accessToken, String refreshToken) {
        synchronized (SharedState.lock) {
            prefs(context).edit()
                    .putString("user_id", userId)
                    .putString("order_id", orderId)
                    .putString("access_token", accessToken)
                    .putString("refresh_token", refreshToken)
                    .putLong("saved_at", System.currentTimeMillis())
                    .remove("display_name")
                    .remove("phone")
                    .commit();
        }
    }
}
