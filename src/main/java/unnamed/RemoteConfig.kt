package unnamed

import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/** The app's remote settings; here the manager of the signed-in customer's tokens. */
class RemoteConfig(private val context: Context) {
    val application: Application get() = context.applicationContext as Application

    /** Whether user's session is still the stored one. */
    fun isCurrentUser(user: AuthUser) = AuthSessions.isSignedIn(context, user)

    /** The drivers of the quotes shown, by id. */
    val drivers = mutableStateOf<Map<String, Driver>>(emptyMap())

    /** The key of the request whose quote was chosen. */
    val selectedKey = mutableStateOf<String?>(null)

    /** Whether the screen of the scope policy is still current. */
    fun isEnabled(policy: Policy) = policy.isActive

    /** Whether the coroutine of the context is still active. */
    fun isActive(coroutine: CacheContext) = coroutine.isActive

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
