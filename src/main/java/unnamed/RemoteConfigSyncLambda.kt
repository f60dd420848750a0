/*
 * Loops while the event bus stays enabled. Each pass builds a customer topic and its callbacks,
 * bumps the shared SyncRegistry generation, clears its synced flags and launches a listener in the
 * caller's scope. It then joins that listener and waits before retrying. Orders are written to the
 * store only while the bus is enabled, and each sync callback refreshes the topics on the injected
 * scope. When SyncConfig is unavailable, the loop returns without retrying.
 */
package unnamed

import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Keeps a per-customer sync listener running while the event bus is enabled,
 * starting it again with exponential backoff and jitter whenever it ends.
 */
internal class RemoteConfigSyncLambda(
    private val eventBus: RemoteConfig,
    private val repository: Repository,
    private val store: Store,
    private val coroutineScope: CoroutineScope,
    private val allTopics: OrderRequest,
) {

    companion object {
        private val RECONNECT_DELAY_MS_MIN: Long = 5_000L
        private val RECONNECT_DELAY_MS_MAX: Long = 5 * 60_000L
    }

    suspend operator fun invoke(scope: CoroutineScope) {
        // Event bus is turned off — abort the sync loop altogether.
        if (!eventBus.isEnabled()) return

        var attempt = 0
        while (true) {
            // Checked again on every pass, so turning the bus off stops further retries.
            if (!eventBus.isEnabled()) return
            val topic = "customer-orders-" + repository.customerId
            val paths = listOf("orders", "order_quotes", "chat_messages")
            val onOrders: (Any?) -> Unit = { orders -> if (eventBus.isEnabled()) store.writeAll(orders) }
            val onSynced: () -> Unit = { coroutineScope.launch { allTopics.refresh() } }
            val connectable: Job? = if (!SyncConfig.isAvailable()) {
                null
            } else {
                // The shared registry scope is started only once.
                if (!SyncRegistry.started) {
                    // Checked again under the lock, so concurrent callers launch the registry
                    // scope's idle job at most once.
                    synchronized(SyncRegistry) {
                        if (!SyncRegistry.started) {
                            SyncRegistry.started = true
                            SyncRegistry.registryScope.launch { awaitCancellation() }
                        }
                    }
                }

                // The new generation is stored as current and passed to both listen and the
                // completion handler, tying both to this launch.
                val generation = SyncRegistry.generationCounter.incrementAndGet()
                SyncRegistry.currentGeneration = generation
                SyncRegistry.synced = false
                SyncRegistry.syncedState.value = false
                val job = scope.launch {
                    SyncRegistry.listen(repository, topic, paths, generation, onSynced, onOrders)
                }
                job.invokeOnCompletion { SyncRegistry.onListenerDone(generation) }
                job
            }

            if (connectable == null) return

            // Wait for the connectable job to terminate, then back off with jitter before the next attempt
            connectable.join()
            if (!eventBus.isEnabled()) return
            val random = Random.nextLong()
            // Worked example: attempt 0 gives a base of 5000 and jitter of 500–1250, so the wait
            // is 5500–6250 ms. Attempt 5 gives a base of 160000 and a wait of 176000–200000 ms.
            var baseDelay = (1L shl attempt.coerceIn(0, 5)) * RECONNECT_DELAY_MS_MIN
            if (baseDelay > RECONNECT_DELAY_MS_MAX) baseDelay = RECONNECT_DELAY_MS_MAX
            val jitterMin = (baseDelay / 10L).coerceAtLeast(1L)
            val jitterMax = (baseDelay / 4L).coerceAtLeast(jitterMin)
            val delayMs = (Math.floorMod(random, jitterMax - jitterMin + 1L) + baseDelay + jitterMin)
                .coerceAtMost(375_000L)
            delay(delayMs)
            // The cap keeps the shift, and so the base delay, at no more than 32 times the
            // minimum.
            attempt = (attempt + 1).coerceAtMost(5)
        }
    }
}
