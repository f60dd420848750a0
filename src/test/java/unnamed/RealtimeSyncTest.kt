/*
 * Checks the realtime order sync loop against the local backend's streaming subscribe endpoint. A
 * StandardTestDispatcher drives the loop, so it runs only when the test calls the scheduler. The
 * loop is launched when the test instance is built, and start() pumps it through until() until
 * SyncRegistry.synced holds, so every test begins with a live channel. Dropping the connection
 * stops the server so the channel closes; the test then moves virtual time forward to drive the
 * loop's timeout and back-off. stop() cancels the scope and lets the cancellation run before the
 * server shuts down.
 */
package unnamed

import backend.StandInBackend
import com.jungsuri.rightrepair.R
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class RealtimeSyncTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: StandInBackend
    private val dispatcher = StandardTestDispatcher()
    private val scheduler = dispatcher.scheduler
    private val scope = CoroutineScope(dispatcher)
    private val store = Store()
    /**
     * StandardTestDispatcher only queues this launch; nothing runs until runCurrent() or
     * advanceTimeBy() is called.
     */
    private val loop = scope.launch {
        RemoteConfigSyncLambda(RemoteConfig(app), CustomerRepository(app), store, scope, OrderRequest.COMPLETED)(this)
    }

    @Before
    fun start() {
        backend = StandInBackend.start(app.getString(R.string.backend_base_url))
        backend.put("users", "u1", JSONObject().put("id", "u1").put("access_token", "a1"))
        backend.put("orders", "o1", order("requested"))
        SessionStore.save(app, "u1", "c1", "a1", "r1")
        // Waits for the first subscription before any test acts.
        until { SyncRegistry.synced }
    }

    @After
    fun stop() {
        scope.cancel()
        // Lets the cancelled loop finish its cleanup before the server stops.
        scheduler.runCurrent()
        backend.stop()
    }

    private fun order(status: String) = JSONObject().put("id", "o1").put("user_id", "u1").put("title", "누수").put("status", status)

    /** Runs the loop's ready work until done holds, while the stand-in answers on its own threads. */
    private fun until(done: () -> Boolean) {
        // Allows up to 1000 rounds with a 10 ms sleep, about ten seconds of real time, before
        // failing.
        repeat(1000) {
            scheduler.runCurrent()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /**
     * Counts only the lost-connection warning text logged under Reporter.TAG.
     */
    private fun warnings() = ShadowLog.getLogsForTag(Reporter.TAG).count { it.msg == "실시간 연결이 잠시 끊겼습니다." }

    /**
     * Stops the stand-in and lets the channel's status timeout end the connection. The channel's reader
     * thread hands CLOSED to the loop's dispatcher before it ends, so virtual time moves on only after that.
     */
    private fun dropConnection() {
        backend.stop()
        until {
            RealtimeSync.cachedChannel?.status?.value == ChannelHandle.Status.CLOSED &&
                Thread.getAllStackTraces().keys.none { it.name.startsWith("realtime:") }
        }
        // Moves virtual time just past ten seconds.
        scheduler.advanceTimeBy(10_001)
        until { !SyncRegistry.synced && RealtimeSync.cachedChannel == null }
    }

    @Test
    fun theCustomersOwnCancelReachesTheStore() {
        // The backend puts the changed order and its subscribe stream relays it to u1's channel.
        // The store is expected to end up with exactly that one summary.
        OrderRequest.COMPLETED.cancel("o1", "x")
        until { store.orders.singleOrNull() == OrderSummary("o1", "누수", "cancelled") }
    }

    @Test
    fun aLostConnectionWarnsOnceAndIsTriedAgainAfterItsBackOff() {
        val generation = SyncRegistry.generationCounter.get()
        dropConnection()
        // Within 5,499 ms of the drop, no new attempt may start.
        scheduler.advanceTimeBy(5_499)
        scheduler.runCurrent()
        assertEquals(generation, SyncRegistry.generationCounter.get())
        // 752 ms more makes 6,251 ms in total. By then one retry has started and one warning has
        // been logged.
        scheduler.advanceTimeBy(752)
        until { warnings() == 1 && SyncRegistry.currentGeneration == 0L }
        assertEquals(generation + 1, SyncRegistry.generationCounter.get())
        // A second retry comes after another 12,501 ms, with no second warning.
        scheduler.advanceTimeBy(12_501)
        until { SyncRegistry.generationCounter.get() == generation + 2 && SyncRegistry.currentGeneration == 0L }
        assertEquals(1, warnings())
        assertTrue(loop.isActive)
    }

    @Test
    fun aRejectedSubscribeClosesItsChannel() {
        // The topic names u2 while the session is u1's, so the backend's subscribe answers 403.
        val channel = ChannelHandle(RealtimeConnection.of(app), "realtime:customer-orders-u2", BroadcastOptions(), PresenceOptions())
        try {
            // Gives subscribe the raw continuation directly; the rejection is expected to surface
            // as a BackendException.
            runBlocking { suspendCoroutineUninterceptedOrReturn<Unit> { channel.subscribe(true, it) } }
            fail("subscribed to another customer's channel")
        } catch (e: BackendException) {
            assertEquals(ChannelHandle.Status.CLOSED, channel.status.value)
        }
    }

    @Test
    fun disablingTheEventBusEndsTheLoop() {
        // commit() writes synchronously, so the flag is off before the drop. The loop is then
        // expected to end instead of retrying, and to log no warning.
        app.getSharedPreferences(FlagStore.PREFS, 0).edit().putString("event_bus_enabled", "false").commit()
        dropConnection()
        until { loop.isCompleted }
        assertEquals(0, warnings())
    }
}
