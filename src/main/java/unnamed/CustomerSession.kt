package unnamed

import android.content.Context
import org.json.JSONObject

// The signed-in customer's session as its readers name it, all kept in SessionStore under SharedState.lock.

/** The signed-in customer's session: tokens, and the name and phone the backend last gave. */
data class UserSession(
    val userId: String,
    val accessToken: String,
    val refreshToken: String,
    val displayName: String,
    val phone: String,
)

typealias Session = UserSession

/** The account whose session is stored on this device. */
data class SavedAccount(val userId: String)

/** One read of the stored session. */
class SessionState(private val context: Context, val session: UserSession?) {
    val currentUser: OrderSync? get() = session?.let { OrderSync(context, it.userId, it.accessToken) }

    fun currentAccount(): SavedAccount? = session?.let { SavedAccount(it.userId) }
}

val sessionStoreLock: Any get() = SharedState.lock

fun readSessionState(context: Context): SessionState = synchronized(sessionStoreLock) {
    val credentials = SessionStore.load(context).credentials
    val prefs = SessionStore.prefs(context)
    SessionState(context.applicationContext, credentials?.let {
        UserSession(it.userId, it.accessToken, it.refreshToken,
            prefs.getString("display_name", "")!!, prefs.getString("phone", "")!!)
    })
}

fun accountStore(context: Context): SessionState = readSessionState(context)

fun isCurrentAccount(context: Context, account: SavedAccount): Boolean = accountStore(context).currentAccount() == account

/** Removes the stored session if it is still account's; answers whether it did. */
fun clearSavedAccount(context: Context, account: SavedAccount): Boolean = synchronized(sessionStoreLock) {
    isCurrentAccount(context, account) && SessionStore.prefs(context).edit().clear().commit()
}

/** Stores the display name and phone with account's session; answers the stored session, or null if it is another's. */
fun updateStoredSession(account: SavedAccount, context: Context, displayName: String, phone: String): UserSession? =
    synchronized(sessionStoreLock) {
        if (!isCurrentAccount(context, account)) return null
        SessionStore.prefs(context).edit().putString("display_name", displayName).putString("phone", phone).commit()
        readSessionState(context).session
    }

/** The application's context, which the backend calls without one of their own take their base URL from. */
internal fun appContext(): Context = synchronized(AppState.lock) { AppState.provider }.context

/** Checks the session's access token with the backend; an unknown or revoked one is an auth error. */
fun restoreSession(session: UserSession) {
    BackendClient.call(appContext(), "GET", "/auth/session", session.accessToken, null)
}

/** Trades the refresh token for new tokens, stored if the session is still the stored one; answers the new session. */
fun refreshSession(session: UserSession): UserSession {
    val context = appContext()
    val json = BackendClient.call(context, "POST", "/auth/refresh", null, JSONObject().put("refresh_token", session.refreshToken))
    val refreshed = UserSession(session.userId, json.getString("access_token"), json.getString("refresh_token"),
        json.optString("display_name"), json.optString("phone"))
    synchronized(sessionStoreLock) {
        val stored = readSessionState(context).session
        if (stored?.userId == session.userId && stored.refreshToken == session.refreshToken) {
            SessionStore.prefs(context).edit()
                .putString("access_token", refreshed.accessToken)
                .putString("refresh_token", refreshed.refreshToken)
                .putLong("saved_at", System.currentTimeMillis())
                .commit()
        }
    }
    return refreshed
}

fun isAuthError(error: Throwable): Boolean = error is BackendException && (error.status == 401 || error.status == 403)

object CoroutineUtilsKt {
    @JvmStatic
    fun initUser(context: Context): SessionState = readSessionState(context)

    /** Whether session is still the stored one. */
    @JvmStatic
    fun isValid(context: Context, session: UserSession): Boolean {
        val stored = readSessionState(context).session
        return stored?.userId == session.userId && stored.accessToken == session.accessToken
    }
}

object UserSessions {
    /** Removes the stored session of user. */
    @JvmStatic
    fun remove(user: OrderSync): Boolean = clearSavedAccount(user.context, SavedAccount(user.userId))
}
