/*
 * Tests the session-side calls against the local backend: term consent, order enrichment from
 * backend parts and saved read state, request widening, session-start logging, settings expiry,
 * and heartbeats on a return to the foreground. The same SessionSyncLambda class is built with
 * different constructor arguments for several of these. Each instance is either invoked as a
 * suspend function through call() or launched through CoroutineBuilders.launch and joined. The
 * fixture has user u1 with token a1, two required terms t1 and t2, and a saved session. The state
 * holders start with values that a test can see being overwritten.
 */
package unnamed

import androidx.compose.runtime.mutableStateOf
import backend.StandInBackend
import com.jungsuri.rightrepair.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class SessionSyncTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: StandInBackend
    private val profile = mutableStateOf<Any?>(CustomerProfile("u1", "김고객", ""))
    private val missing = mutableStateOf<Any?>(null)
    private val consented = mutableStateOf<Any?>(false)
    /**
     * Starts as e, so a successful consent shows by setting it to null.
     */
    private val error = mutableStateOf<Any?>("e")

    @Before
    fun start() {
        backend = StandInBackend.start(app.getString(R.string.backend_base_url))
        backend.put("users", "u1", JSONObject().put("id", "u1").put("access_token", "a1"))
        for (id in listOf("t1", "t2")) backend.put("terms", id, JSONObject().put("id", id).put("required", true))
        SessionStore.save(app, "u1", "c1", "a1", "r1")
    }

    @After
    fun stop() = backend.stop()

    @Suppress("UNCHECKED_CAST")
    private fun call(lambda: Any, receiver: Any?) = runBlocking { (lambda as suspend (Any?) -> Any?)(receiver ?: this) }

    private fun consent(vararg terms: String) =
        call(SessionSyncLambda(app, profile, missing, consented, error, null), ConsentScope(terms.toList()))

    @Test
    fun consentToAllRequiredTermsIsStored() {
        // Both required terms are sent, so the backend's missing list comes back empty.
        consent("t1", "t2")
        assertEquals(listOf(true, emptyList<String>(), null), listOf(consented.value, missing.value, error.value))
        // The consent is stored both in the backend's consents row and in local preferences keyed
        // by user id.
        assertTrue(backend.table("consents")["u1"]!!.has("t2"))
        assertTrue(app.getSharedPreferences("consents", 0).getBoolean("u1", false))
    }

    @Test
    fun consentWithMissingRequiredTermsFails() {
        // With only t1 sent, t2 is still missing. The call throws and leaves consented false.
        val failure = assertThrows(IllegalStateException::class.java) { consent("t1") }
        assertEquals("새 필수 약관을 확인한 뒤 다시 동의해 주세요.", failure.message)
        assertEquals(listOf("t2"), missing.value)
        assertEquals(false, consented.value)
        // The profile now names u2 while the saved session is u1's, so the next consent is
        // expected to fail with the session message.
        profile.value = CustomerProfile("u2", "", "")
        assertEquals("현재 로그인 세션을 확인하지 못했습니다.", assertThrows(IllegalStateException::class.java) { consent("t2") }.message)
    }

    @Test
    fun ordersAreEnrichedWithTheirPartsAndReadState() {
        backend.put("orders", "o1", JSONObject().put("id", "o1").put("user_id", "u1"))
        // Each part lives in table order_<part> keyed by order id. The backend returns a part only
        // when the caller owns the order.
        backend.put("order_entries", "o1", JSONObject().put("items", JSONArray().put("견적")))
        backend.put("order_details", "o1", JSONObject().put("count", 3).put("labels", JSONArray().put("긴급")).put("summary", "내일 방문"))
        backend.put("order_lists", "o1", JSONObject().put("items", JSONArray().put("p1")))
        // Read count, read mark and meta text come from local preferences, not from the backend.
        app.getSharedPreferences("read_counts_u1", 0).edit().putInt("o1", 2).commit()
        app.getSharedPreferences("read_marks", 0).edit().putStringSet("u1", setOf("o1")).commit()
        app.getSharedPreferences("item_meta", 0).edit().putString("o1", "메모").commit()
        val item = SourceItem("o1", "누수", "assigned", null)
        val models = call(SessionSyncLambda(arrayListOf(item), RemoteConfig(app), profile.value as UserProfile, null), null)
        // The model is expected to hold the source item, the three backend parts, an empty list,
        // read count 2, the read mark, the meta text and the list items.
        assertEquals(listOf(ItemModel(item, listOf("견적"), 3, listOf("긴급"), "내일 방문", emptyList<Any>(), 2, true, "메모", listOf("p1"))), models)
    }

    private fun widen(requestId: String): Pair<List<String>, Any?> {
        val store = Store()
        val requested = mutableStateOf<Any?>(emptyList<String>())
        runBlocking {
            val job = SessionSyncLambda(RemoteConfig(app), SavedAccount("u1"), requestId, "실패", profile.value as UserProfile, requested, this, store, null)
            // Joined, so store.messages and requested are final before they are read.
            CoroutineBuilders.launch(this, null, job, 1).join()
        }
        return store.messages.toList() to requested.value
    }

    @Test
    fun widenedRequestIsAddedAndAnnounced() {
        backend.put("requests", "r1", JSONObject().put("user_id", "u1").put("radius_km", 20))
        // r1 at 20 km is widened to 80 km; both the message and the requested list reflect it.
        assertEquals(listOf("반경 80km까지 요청을 넓혔습니다.") to listOf("r1"), widen("r1"))
        assertEquals(80, backend.table("requests")["r1"]!!.getInt("radius_km"))
    }

    @Test
    fun wideningAnUnknownRequestShowsTheFailure() = assertEquals(listOf("실패") to emptyList<String>(), widen("r9"))

    /**
     * Each controller reads its settings from its own file in filesDir. Dispatchers.Unconfined
     * starts the work on the calling thread.
     */
    private fun controller(file: String) = SessionSettingsController(Dispatchers.Unconfined, Clock(), ConfigTransport(File(app.filesDir, file)))

    @Test
    fun sessionStartIsLoggedWithCollectionStates() {
        SubscriberRegistry.register(SubscriberName.PERFORMANCE, SessionSubscriber(false))
        val transport = EventTransport()
        val installations = Installations(app)
        val publisher = SessionEventPublisher(AppInstance(app, "a"), installations, SamplingSettings(controller("none")), EventLogger(transport))
        runBlocking { CoroutineBuilders.launch(this, null, SessionSyncLambda(publisher, SessionDetails("s1", "s0", 1, 5), null), 1).join() }
        val status = DataCollectionStatus(CollectionState.COLLECTION_DISABLED, CollectionState.COLLECTION_SDK_NOT_INSTALLED, 1.0)
        // The event must carry the session's ids and counters, the expected collection states and
        // sampling rate 1.0, and the installation id and token.
        assertEquals(SessionInfo("s1", "s0", 1, 5, status, installations.id(), installations.token()), (transport.sent.single() as SessionEvent).info)
    }

    @Test
    fun settingsAreReadOnceAndExpireAfterMaxAge() = runBlocking {
        val first = controller("settings")
        // A controller with no saved settings counts as expired.
        assertTrue(first.isExpired())
        val now = System.currentTimeMillis()
        // Settings stamped now with a max age of 60,000 ms are fresh, and a new controller on the
        // same file reads them back.
        first.updateSettings(SessionSettings(now, 60_000, 0.5))
        assertFalse(first.isExpired())
        assertFalse(controller("settings").isExpired())
        // Stamped 60,000 ms earlier, their age is at least the max age, so both the new and the
        // old controller report expired.
        first.updateSettings(SessionSettings(now - 60_000, 60_000, 0.5))
        assertTrue(controller("settings").isExpired())
        assertTrue(first.isExpired())
    }

    @Test
    fun returnToForegroundDispatchesForAppsThatWereInBackground() {
        val heartbeats = listOf("bg", "fg").map { app.getSharedPreferences("FirebaseHeartBeat$it", 0) }
        // Only app bg is marked as being in the background.
        AppInstance.initialize(app, "bg").isInBackground.set(true)
        AppInstance.initialize(app, "fg")
        // Going to the background writes no heartbeat.
        FirebaseAppLifecycleListener().onBackgroundStateChanged(true)
        assertTrue(heartbeats[0].all.isEmpty())
        FirebaseAppLifecycleListener().onBackgroundStateChanged(false)
        // Returning to the foreground records today's date for bg only.
        assertEquals(listOf(setOf(LocalDate.now().toString()), emptySet<String>()), heartbeats.map { it.all.keys })
    }
}
