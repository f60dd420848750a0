/*
 * Tests that MapAuthenticator.a reports an authentication error to the MapView together with the
 * SharedState it was given. In the first test a local auth server at the URL from the environment
 * refuses the request. The result arrives asynchronously, so the test polls for it. The second
 * test uses an unknown map phase, which is reported at once with no server.
 */
package com.kakao.vectormap

import android.util.Log
import mapauth.StandInMapAuthServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import unnamed.MapEnvironment
import unnamed.MapRequest
import unnamed.SharedState

@RunWith(RobolectricTestRunner::class)
class MapAuthenticatorTest {
    private val app = RuntimeEnvironment.getApplication()
    private val view = MapView()
    private val state = SharedState()

    @Test
    fun authenticationIsRefusedByTheServerAndTheMapViewIsToldItsCode() {
        val server = StandInMapAuthServer.start(System.getenv("KAKAO_MAP_AUTH_URL"))
        try {
            MapAuthenticator.a(app, MapRequest(view, state))
            // The test polls every 10 ms for up to 10 seconds, so a missing answer ends the wait
            // instead of hanging the test.
            val deadline = System.currentTimeMillis() + 10_000
            while (view.error == null && System.currentTimeMillis() < deadline) Thread.sleep(10)
        } finally {
            // Stopping the server in finally frees it even when the call or the wait throws.
            server.stop()
        }
        assertEquals(401, view.error!!.code)
        assertSame(state, view.state)
        // Beyond the 401 code, an error-level log under the K3fAApi tag must mention 401.
        assertTrue(ShadowLog.getLogsForTag("K3fAApi").any { it.type == Log.ERROR && "401" in it.msg })
    }

    @Test
    fun unknownPhaseTellsTheMapViewCodeMinusTwoAtOnce() {
        // Phase 9 is not one the authenticator knows, so it reports code -2 synchronously, with no
        // waiting.
        MapEnvironment.current = MapEnvironment(9)
        MapAuthenticator.a(app, MapRequest(view, state))
        assertEquals(-2, view.error!!.code)
        assertSame(state, view.state)
    }
}
