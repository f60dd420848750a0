package unnamed

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The app's remote settings; here the manager of the signed-in customer's tokens. */
class RemoteConfig(private val context: Context) {
    /** Signs the session out at the backend, revoking its tokens. */
    suspend fun signOut(session: Session) {
        withContext(Dispatchers.IO) { BackendClient.call(context, "POST", "/auth/sign-out", session.accessToken, null) }
    }

    /** Whether the realtime event bus is switched on: the "event_bus_enabled" flag, on unless overridden. */
    fun isEnabled(): Boolean = CachedFlag("event_bus_enabled", FlagStore, true).get() as Boolean

    /** Forgets this device's push registration for the session's customer. */
    fun forget(session: Session) {
        if (readPreferenceString(context, NotificationHelper.PREFS, "registered_user") == session.userId) {
            setPushRegistration(context, "", false)
        }
    }
}
