package unnamed

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

object SyncConfig {
    /** Whether there is a customer to sync: one is signed in on this device. */
    fun isAvailable(): Boolean = readSessionState(appContext()).session != null
}

/** The customer sync listener's registry: its generations, whether the current one is synced, and the listening. */
object SyncRegistry {
    private const val CHANNEL_TIMEOUT_MS = 10_000L

    @Volatile var started = false
    val registryScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val generationCounter = AtomicLong()
    @Volatile var currentGeneration = 0L
    @Volatile var synced = false
    val syncedState = MutableStateFlow(false)

    /**
     * Watches topic's channel on tables for the repository's signed-in customer until the connection ends: each
     * change hands the customer's orders, fetched anew, to onOrders; once live, generation is synced.
     */
    suspend fun listen(
        repository: Repository,
        topic: String,
        tables: List<String>,
        generation: Long,
        onSynced: () -> Unit,
        onOrders: (Any?) -> Unit,
    ) {
        val user = repository.signedInUser ?: return
        val fetchOrders = SuspendingSource { parseOrders(BackendClient.call(user.context, "GET", "/customers/me", user.token, null)) }
        val callback = CacheLambda(generation, onSynced)
        val connect = RealtimeConnectCoroutine(user, topic, tables, CHANNEL_TIMEOUT_MS, callback, FetchLambda(fetchOrders, 23, onOrders), null)
        try {
            coroutineScope {
                val live = launch { RealtimeSync.live.first { it }; callback.markSynced() }
                CoroutineBuilders.launch(this, null, connect, 1).join()
                live.cancel()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // The connection was lost; the sync loop starts it again
        }
    }

    /** Ends generation if it is the current one: nothing is synced any more. */
    fun onListenerDone(generation: Long) {
        if (currentGeneration != generation) return
        currentGeneration = 0
        synced = false
        syncedState.value = false
    }
}

/** The realtime connection's callback for one listener generation: warns of a lost connection, marks it synced. */
class CacheLambda(private val generation: Long, private val onSynced: () -> Unit) {
    fun notify(message: String) = Reporter.report(message)

    fun markSynced() {
        if (SyncRegistry.currentGeneration != generation) return
        SyncRegistry.synced = true
        SyncRegistry.syncedState.value = true
        onSynced()
    }
}
