/*
 * Robolectric tests of the customer session flows against a local backend. Each test starts with
 * user u1 (tokens a1 and r1) and a completed order o1, signed in with r1. The tests cover token
 * refresh and forced sign-out, and profile loading with its offline fallback. They also cover
 * routing pushes to screens, keeping offline orders and withdrawing the account. SessionRefresher
 * appears with several argument lists, and each list plays a different role.
 */
package unnamed

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavController
import backend.StandInBackend
import com.jungsuri.rightrepair.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CustomerSessionTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: StandInBackend
    private val session = mutableStateOf<UserSession?>(null)
    private val message = mutableStateOf<String?>(null)
    private val profile = mutableStateOf<CustomerProfile?>(null)
    private val verified = mutableStateOf(false)
    private val offline = mutableStateOf<OfflineSnapshot?>(null)
    private val repository = CustomerRepository(app)
    /**
     * The row is read from the backend each time, so it is null once withdrawal deletes it.
     */
    private val user get() = backend.table("users")["u1"]

    @Before
    fun start() {
        backend = StandInBackend.start(app.getString(R.string.backend_base_url))
        backend.put("users", "u1", JSONObject().put("id", "u1").put("access_token", "a1").put("refresh_token", "r1")
            .put("display_name", "김고객").put("phone", ""))
        backend.put("orders", "o1", JSONObject().put("id", "o1").put("user_id", "u1").put("title", "누수").put("status", "completed"))
        signIn("r1")
    }

    @After
    fun stop() = backend.stop()

    private fun signIn(refreshToken: String) {
        SessionStore.save(app, "u1", "c1", "a1", refreshToken)
        // The in-memory session mirrors what SessionStore saved, as readSessionState reads it
        // back.
        session.value = readSessionState(app).session
    }

    /**
     * refreshing starts true, and the refresher must set it false when it ends, whether the
     * refresh succeeded or not.
     */
    private fun refresh() = runBlocking {
        val refreshing = mutableStateOf(true)
        SessionRefresher(app, session, refreshing, message, repository, profile, verified, offline)()
        assertFalse(refreshing.value)
    }

    @Test
    fun refreshStoresTheNewTokensNameAndKeptPhone() {
        // The local session carries phone 010-1. After refresh the stored session has the
        // backend's current tokens and name but keeps this local phone.
        session.value = updateStoredSession(SavedAccount("u1"), app, "", "010-1")
        refresh()
        val stored = readSessionState(app).session!!
        assertEquals(UserSession("u1", user!!.getString("access_token"), user!!.getString("refresh_token"), "김고객", "010-1"), stored)
        assertEquals(stored, session.value)
    }

    @Test
    fun revokedOrUnknownTokensSignTheCustomerOut() {
        // Without a refresh token on the backend, refresh signs the customer out with the
        // expired-session message, both in memory and in storage.
        user!!.remove("refresh_token")
        refresh()
        assertEquals("로그인 세션이 만료되었습니다. 다시 로그인해 주세요.", message.value)
        assertNull(session.value)
        assertNull(readSessionState(app).session)
        // The backend's access token changes to a2 and the local refresh token no longer matches.
        // This gives a second, different expired-session message, and still nothing is stored.
        user!!.put("access_token", "a2")
        signIn("")
        refresh()
        assertEquals("기존 로그인 세션이 만료되었습니다. 한 번만 다시 로그인해 주세요.", message.value)
        assertNull(readSessionState(app).session)
    }

    @Test
    fun profileLoadShowsTheErrorThenLoadsThenFallsBackToTheFreshSnapshot() = runBlocking<Unit> {
        backend.put("customers", "u1", JSONObject().put("name", "김고객").put("verified", true))
        // An outages row keyed by the request path makes that request answer 503, which the load
        // shows as its message.
        backend.put("outages", "/customers/me", JSONObject())
        val loaded = mutableStateOf<String?>(null)
        val orders = mutableStateOf<List<OrderSummary>>(emptyList())
        // With this argument list the refresher loads the profile and orders; loaded ends holding
        // the access token a1.
        val load = SessionRefresher(app, session, loaded, verified, orders, message, profile, offline)
        load()
        assertEquals("안전 확인에 실패했습니다: 요청 실패(503): service unavailable", message.value)
        backend.table("outages").clear()
        load()
        assertTrue(verified.value)
        assertEquals(listOf("o1"), orders.value.map { it.id })
        backend.put("outages", "/customers/me", JSONObject())
        // With the outage back, the load falls back to the snapshot saved by the previous
        // successful load. It shows order o1 and the profile name, and clears the message.
        load()
        assertEquals(listOf("o1"), offline.value!!.orders.map { it.id })
        assertEquals("김고객", profile.value!!.name)
        assertNull(message.value)
        assertEquals("a1", loaded.value)
    }

    @Test
    fun pushesOpenTheirScreens() = runBlocking<Unit> {
        val nav = NavController()
        val tab = mutableStateOf(HomeTab.Home)
        val host = SnackbarHostState()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        // This argument list routes the pending notification, using nav for screens, tab for tabs
        // and host for snackbars.
        val route = SessionRefresher(SavedAccount("u1"), repository, nav, PendingNotificationStore.pending,
            repository.activeOrders, repository.pastOrders, scope, host, tab)
        // Each push must be consumed, leaving the pending value null after routing.
        suspend fun push(userId: String, type: String, orderId: String) {
            PendingNotificationStore.pending.value = PendingNotification(SavedAccount(userId), type, orderId)
            route()
            assertNull(PendingNotificationStore.pending.value)
        }
        // In order: new_quote opens the Progress tab and order_completed opens order/o1. Other
        // types open history/o1, a push for u2 changes nothing, and unknown order o2 shows a
        // snackbar.
        push("u1", "new_quote", "o1")
        assertEquals(HomeTab.Progress, tab.value)
        push("u1", "order_completed", "o1")
        assertEquals("order/o1", nav.currentRoute)
        push("u1", "other", "o1")
        assertEquals("history/o1", nav.currentRoute)
        push("u2", "chat_message", "o1")
        assertEquals("history/o1", nav.currentRoute)
        push("u1", "chat_message", "o2")
        assertEquals("알림의 접수 내역을 불러오지 못했습니다. 내역 화면에서 다시 확인해 주세요.", host.currentSnackbarData?.visuals?.message)
        // Cancels the scope so no Unconfined coroutine it launched outlives the test.
        scope.cancel()
    }

    @Test
    fun offlineOrdersAreKeptOnlyForTheVerifiedCustomerStillSignedIn() = runBlocking<Unit> {
        val cache = app.getSharedPreferences("customer_offline_read_only_v1", 0)
        backend.put("customers", "u1", JSONObject().put("name", "김고객").put("verified", false))
        // With the customer not verified, refresh writes no payload to the offline cache.
        OrderRequest.COMPLETED.refresh()
        assertFalse(cache.contains("payload"))
        // The customer signs out while the backend is answering the refresh
        backend.put("customers", "u1", object : JSONObject() {
            override fun optBoolean(name: String) = true.also { repository.signOut(SavedAccount("u1")) }
        })
        OrderRequest.COMPLETED.refresh()
        assertNull(readSessionState(app).session)
        assertFalse(cache.contains("payload"))
    }

    /**
     * Runs LogoutCoroutine to completion and returns the messages it left plus whether the session
     * lock is still held.
     */
    private fun withdraw(): Pair<Store, Boolean> {
        val store = Store()
        val held = mutableStateOf(true)
        runBlocking {
            val job = LogoutCoroutine(null, this, session.value!!, SessionLock(held), RemoteConfig(app), store, app)
            CoroutineBuilders.launch(this, null, job, 1).join()
        }
        return store to held.value
    }

    @Test
    fun withdrawalEndsWithTheCompletedMessageAndNoStoredSession() {
        val (store, held) = withdraw()
        // A full withdrawal shows only the completed message, clears the stored session, deletes
        // the backend user row and releases the lock.
        assertEquals(listOf("회원 탈퇴가 완료되었습니다."), store.messages.toList())
        assertNull(readSessionState(app).session)
        assertNull(user)
        assertFalse(held)
    }

    @Test
    fun withdrawalWithAnOpenOrderSignsOutAtTheBackendFirst() {
        // With an assigned order the request is only accepted: the backend drops the access token
        // and the local session is cleared, but the user row stays.
        backend.table("orders")["o1"]!!.put("status", "assigned")
        assertEquals(listOf("회원 탈퇴 요청이 접수되었습니다. 남은 정리는 안전하게 자동 처리됩니다."), withdraw().first.messages.toList())
        assertFalse(user!!.has("access_token"))
        assertNull(readSessionState(app).session)
    }

    @Test
    fun withdrawalFailsWithoutAValidSessionOrAcceptedToken() {
        // The backend's token is now a2, so the in-memory a1 is refused with 401. After saving a2
        // locally, the in-memory session no longer matches the stored one, giving the
        // session-check message.
        user!!.put("access_token", "a2")
        assertEquals(listOf("회원 탈퇴에 실패했습니다: 요청 실패(401): invalid token"), withdraw().first.messages.toList())
        SessionStore.save(app, "u1", "c1", "a2", "r1")
        assertEquals(listOf("현재 로그인 세션을 확인하지 못했습니다."), withdraw().first.messages.toList())
    }
}
