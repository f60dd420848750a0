package unnamed

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// What an account withdrawal (LogoutCoroutine) runs through besides the backend call.

private const val CLEAR_RETRY_MILLIS = 30_000L

object LocalDataCleaner {
    /**
     * Clears what the device keeps of the customer (cached profile, offline orders, a waiting notification);
     * a settled withdrawal also drops the device's push token. Answers whether all of it went.
     */
    @JvmStatic
    fun clearLocalData(context: Context, session: Session, settled: Boolean): Boolean {
        if (PendingNotificationStore.pending.value?.account?.userId == session.userId) PendingNotificationStore.pending.value = null
        return dropCustomerCaches(context, session.userId) &&
            (!settled || context.getSharedPreferences(NotificationHelper.PREFS, Context.MODE_PRIVATE).edit().clear().commit())
    }

    /** Awaits task, then clears; answers false when either failed. Called with the caller's continuation. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun clearAfter(context: Context, session: Session, task: SessionRefreshTask, continuation: Continuation<*>): Any? =
        suspend { runCatching { task() }.isSuccess && clearLocalData(context, session, false) }
            .startCoroutineUninterceptedOrReturn(continuation as Continuation<Boolean>)

    /** Clears again in the background a little later. */
    @JvmStatic
    fun scheduleClear(context: Context, session: Session, settled: Boolean) {
        val appContext = context.applicationContext
        CoroutineScope(Dispatchers.IO).launch {
            delay(CLEAR_RETRY_MILLIS)
            clearLocalData(appContext, session, settled)
        }
    }
}

/** A session step awaited before local data is cleared; kind 3 signs the session out at the backend. */
class SessionRefreshTask(private val tokenManager: RemoteConfig, private val session: Session, private val kind: Int) {
    suspend operator fun invoke() = when (kind) {
        3 -> tokenManager.signOut(session)
        else -> CoroutineErrors.fail("unknown kind $kind")
    }
}

object UiMessages {
    /** Shows message through the store, on the screen's scope. */
    @JvmStatic
    fun postResult(scope: CoroutineScope, store: Store, message: String) {
        scope.launch { store.messages.add(message) }
    }

    @JvmStatic
    fun show(scope: CoroutineScope, store: Store, message: String) = postResult(scope, store, message)
}

/** The hold the account screen keeps on the session while it withdraws; run() releases it. */
class SessionLock(private val held: MutableState<Boolean>) : KeySupplier {
    override fun run(): Any {
        held.value = false
        return Unit
    }
}
