/*
 * Runs the app's order actions against a local HTTP backend under Robolectric: completing an
 * order, uploading photos, cancelling, accepting a quote, requesting a revisit and handing a
 * problem to the driver. Every test starts from the same rows: user u with access token a, orders
 * o1 and o2 owned by u with driver d, and a saved session. Each test then checks three things: the
 * in-memory list the code edits, the backend tables it changed, and the user messages collected in
 * store.messages.
 */
package unnamed

import android.net.Uri
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavController
import backend.StandInBackend
import com.jungsuri.rightrepair.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: StandInBackend
    private val store = Store()
    private val config = RemoteConfig(app)
    /**
     * This is a getter, so it is read after start() assigns backend. It returns the backend's own
     * live map, so rows the app's calls change show up here.
     */
    private val orders get() = backend.table("orders")
    private val recorder = MutableStateFlow<Message?>(null)

    @Before
    fun start() {
        // The port comes from the app's backend_base_url resource, so the app's own calls reach
        // this server.
        backend = StandInBackend.start(app.getString(R.string.backend_base_url))
        backend.put("users", "u", JSONObject().put("id", "u").put("access_token", "a"))
        for (id in listOf("o1", "o2")) backend.put("orders", id, JSONObject().put("id", id).put("user_id", "u").put("driver_id", "d"))
        // Saves the session the app's calls read. It names user u and the same a that the users
        // row holds as its access token.
        SessionStore.save(app, "u", "o1", "a", "r")
    }

    @After
    fun stop() = backend.stop()

    private fun photo(name: String) = Uri.fromFile(File(app.filesDir, name).apply { writeText("photo") })

    /**
     * Cuts each recorded message to the length of the expected prefix at the same index, so only
     * the starts are compared. An extra message is cut to an empty string, and the size mismatch
     * still fails the test.
     */
    private fun messages(vararg starts: String) =
        assertEquals(starts.toList(), store.messages.mapIndexed { i, m -> m.take(starts.getOrElse(i) { "" }.length) })

    @Test
    fun completion() {
        val items = mutableListOf(Item("o1"), Item("o9"))
        // Iterates over a copy because the same items list is handed to each call and may have
        // entries replaced. o9 has no row, so the backend's ownOrder check answers 404 and that
        // item is expected to stay as it was.
        runBlocking { for (item in items.toList()) PhotoReviewSubmitter(store, item, config, this, items, "t", recorder, this, store).run() }
        assertEquals(listOf(Item("o1", ItemStatus.Completed, SimpleDateFormat("yyyy.MM.dd").format(Date()), "completed"), Item("o9")), items)
        assertEquals("completed", orders["o1"]!!["status"])
        assertEquals("t", recorder.value!!.title)
        messages("수리 완료 확인에 실패")
    }

    @Test
    fun photosGoUpOrWaitEncrypted() {
        val items = mutableListOf(Item("o1"), Item("o2"))
        val photos = listOf(photo("a"))
        // A path listed in outages answers 503, so o2's upload fails and its photo has to wait on
        // disk.
        backend.put("outages", "/orders/o2/photos", JSONObject())
        runBlocking { for (item in items.toList()) PhotoReviewSubmitter(app, store, photos, item, config, this, items, this, store).run() }
        // o1 counts its one uploaded photo. o2 keeps no photos and moves its index to 1.
        assertEquals(listOf(Item("o1", count = 1, photos = photos), Item("o2", index = 1)), items)
        assertEquals(1, backend.table("photos").size)
        // No waiting file may contain the plain text that photo() wrote, which is how the test
        // sees the bytes were stored encrypted.
        File(app.filesDir, "pending_photos/o2").listFiles()!!.forEach { assert("photo" !in String(it.readBytes())) }
        messages("접수 사진을 다시", "사진을 암호화해")
    }

    private fun entries() = mutableListOf(CacheItem("o1", "a"), CacheItem("o2", "b"))

    /**
     * Casts the lambda object to a suspend function and invokes it inside runBlocking. The last
     * constructor argument is 1 for a Quote and 0 for a reason string, matching the two tests
     * below.
     */
    @Suppress("UNCHECKED_CAST")
    private fun choose(entries: MutableList<CacheItem>, index: Int, argument: Any) = runBlocking {
        (SuspendActionLambda(OrderRequest.COMPLETED, entries[index], argument, config, coroutineContext, entries, this, store, null,
            if (argument is Quote) 1 else 0) as suspend () -> Unit)()
    }

    @Test
    fun cancel() {
        val entries = entries()
        choose(entries, 0, "x")
        choose(entries, 1, " ")
        // o2 is already cancelled by now, so the backend's openOrder answers 409 and the third
        // message is a failure.
        choose(entries, 1, "")
        // The blank reason from the second call is expected to be replaced by a default reason
        // text.
        assertEquals(CacheItem("o2", "b", Status.Cancelled, "cancelled", "고객 사정으로 취소"), entries[1])
        assertEquals("cancelled", orders["o2"]!!["status"])
        messages("접수를 취소", "접수를 취소", "접수 취소에 실패")
    }

    @Test
    fun quote() {
        // Quote q1 belongs to o1 and q2 to o2.
        for (i in 1..2) backend.put("order_quotes", "q$i", JSONObject().put("order_id", "o$i").put("driver_id", "d$i"))
        config.drivers.value = mapOf("d1" to Driver("Kim", 4.5, 10), "d2345678" to Driver("", 0.0, 0))
        val entries = entries()
        // Accepting q1 for o2 answers 409 because the quote is for another order; this gives the
        // one expected failure message.
        choose(entries, 1, Quote("q1", "d1", "", 1))
        choose(entries, 0, Quote("q1", "d1", "", 5))
        // Driver d2345678 has an empty name, so the entry is expected to use a label built from
        // the first six characters of the id.
        choose(entries, 1, Quote("q2", "d2345678", "10h", 3))
        assertEquals(listOf(CacheItem("o1", "a", Status.Confirmed, "assigned", "", "Kim", "방문 시간 협의 중", 5, 4.5, 10),
            CacheItem("o2", "10h", Status.Confirmed, "assigned", "", "기사 d23456", "10h", 3, null, 0)), entries)
        assertEquals("o2", config.selectedKey.value)
        messages("견적 선택에 실패했습니다: 요청 실패(409)")
    }

    @Test
    fun revisitThenHandOver() {
        // Sets the backend row to completed directly, so the revisit route's status check passes.
        orders["o1"]!!.put("status", "completed")
        val repository = CustomerRepository(app)
        val nav = NavController()
        val tab = mutableStateOf(HomeTab.Home)
        val live = mutableStateListOf(ActiveOrder("o1", ""))
        runBlocking {
            val task = VerificationRevisitTask(store, live[0], "p", app, NotificationDispatcher(app, repository, this), this, live,
                this, store, ErrorState(nav, tab))
            // The first call creates a revisit and moves o1 to revisit_requested. The second gets
            // 409 because the order is no longer completed, so only one revisit and one photo row
            // exist.
            repeat(2) { task.verifyAndNotify(RevisitRequest("r", listOf(photo("a")))) }
            // The problems route needs a driver_id, which o1 has as d. It sets driver_state to
            // working.
            task.notifyTransfer()
        }
        // The single photo row must point at the single revisit.
        assertEquals(backend.table("revisits").keys.single(), backend.table("photos").values.single()["revisit_id"])
        assertEquals(listOf("o1", "o2"), repository.activeOrders.map { it.id })
        assertEquals(HomeTab.Progress, tab.value)
        assertEquals("working", live[0].driverState)
        assertEquals("chat/o1", nav.currentRoute)
        messages("보증 재방문이", "보증 재방문 신청에 실패", "기사님께 전달")
    }

    @Test
    fun lambdaCall() = runBlocking {
        // The last argument 0 selects the emitting call, which is expected to reach the recorder
        // flow.
        SuspendLambdaCall({ it.emit(Message("a", "b")) }, recorder, 0).run(this)
        assertEquals(Message("a", "b"), recorder.value)
    }
}
