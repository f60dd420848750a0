/*
 * Robolectric tests of push handling in the messaging service: c receives a push message and d
 * receives a new token. Each test starts a backend at the app's configured base URL with user u1
 * holding access token a1, and stops it afterwards. Posted notifications are read back from the
 * shadow NotificationManager. A session is saved only when a test calls signIn, so any test that
 * skips it runs signed out.
 */
package com.example.rightrepair

import android.app.Notification
import android.app.NotificationManager
import androidx.compose.runtime.mutableStateOf
import backend.StandInBackend
import com.jungsuri.rightrepair.R
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.NotificationHelper
import unnamed.PushMessage
import unnamed.SessionRefresher
import unnamed.SessionStore
import unnamed.readSessionState

@RunWith(RobolectricTestRunner::class)
class CustomerFirebaseMessagingServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: StandInBackend
    /**
     * The service is built and created once per test instance, so its onCreate has already run
     * when each test calls c or d.
     */
    private val service = Robolectric.buildService(CustomerFirebaseMessagingService::class.java).create().get()

    @Before
    fun startBackend() {
        // The URL comes from the same string resource the app reads, so the app's requests reach
        // this backend.
        backend = StandInBackend.start(app.getString(R.string.backend_base_url))
        backend.put("users", "u1", JSONObject().put("id", "u1").put("access_token", "a1"))
    }

    @After
    fun stopBackend() = backend.stop()

    /**
     * Saves a session for u1 with access token a1, matching the backend row; without this call the
     * service treats the device as signed out.
     */
    private fun signIn() = SessionStore.save(app, "u1", "c1", "a1", "r1")

    private fun posted(): List<Notification> =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun pushForTheSignedInCustomerPostsOneNotificationCutToSize() {
        signIn()
        // Worked case: the 100-character title comes back cut to 80 characters and the
        // 300-character body to 240.
        service.c(PushMessage(mapOf("target_user_id" to "u1", "title" to "t".repeat(100), "body" to "b".repeat(300))))
        val notification = posted().single()
        assertEquals("t".repeat(80), notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("b".repeat(240), notification.extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun pushWithoutTitleOrBodyUsesTheChannelNameAndTheDefaultText() {
        signIn()
        // With no title and no body, the title falls back to the notification channel's name and
        // the body to a fixed default text.
        service.c(PushMessage(mapOf("target_user_id" to "u1")))
        val extras = posted().single().extras
        assertEquals(app.getString(R.string.common_notification_channel), extras.getString(Notification.EXTRA_TITLE))
        assertEquals("새 알림이 도착했습니다.", extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun pushForAnotherUserOrWhileSignedOutPostsNothing() {
        // The first push arrives while signed out and the second targets u2 while u1 is signed in,
        // so neither may post anything.
        service.c(PushMessage(mapOf("target_user_id" to "u1", "title" to "t")))
        signIn()
        service.c(PushMessage(mapOf("target_user_id" to "u2", "title" to "t")))
        assertTrue(posted().isEmpty())
    }

    @Test
    fun newTokenWithASignedInCustomerIsStoredByTheBackendOrKeptUntilTheNextProfileLoad() {
        signIn()
        // With the backend down, the token upload cannot go through, so the token has to stay on
        // the device as pending.
        backend.stop()
        service.d("token-1")
        assertEquals("token-1", NotificationHelper.pendingToken(app))
        // Calling startBackend again also puts back the u1 users row.
        startBackend()
        backend.put("customers", "u1", JSONObject().put("name", "김고객").put("verified", true))
        runBlocking {
            // Running this refresher loads the profile; the test relies on that load uploading the
            // pending token to push_tokens and then clearing it.
            SessionRefresher(app, mutableStateOf(readSessionState(app).session), mutableStateOf(null), mutableStateOf(false),
                mutableStateOf(emptyList()), mutableStateOf(null), mutableStateOf(null), mutableStateOf(null))()
        }
        assertEquals("token-1", backend.table("push_tokens")["u1"]!!.getString("token"))
        assertNull(NotificationHelper.pendingToken(app))
        // Once the backend is up and the customer is signed in, a new token goes straight to
        // push_tokens and nothing is kept pending.
        service.d("token-2")
        assertEquals("token-2", backend.table("push_tokens")["u1"]!!.getString("token"))
        assertNull(NotificationHelper.pendingToken(app))
    }

    @Test
    fun newTokenWhileSignedOutIsKeptOnTheDevice() {
        // Signed out, the token is only kept on the device and push_tokens stays empty.
        service.d("token-2")
        assertEquals("token-2", NotificationHelper.pendingToken(app))
        assertTrue(backend.table("push_tokens").isEmpty())
    }
}
