/*
 * Robolectric test that the application's startup has already run before the test body. It checks
 * that AppState is ready, that its provider and reporter hold the application as their context,
 * and the SDK key and map phase that startup sets.
 */
package com.example.rightrepair

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AppState
import unnamed.MapEnvironment
import unnamed.SdkInitializer

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startSetsUpTheMapSdkAndTheAppState() {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric builds the application class the manifest names, so this check confirms the
        // app's own startup code ran.
        assertTrue(app is RightRepairCustomerApplication)
        assertTrue(AppState.isReady())
        assertSame(app, AppState.provider.context)
        assertSame(app, AppState.reporter.context)
        assertEquals("", SdkInitializer.appKey)
        assertEquals(1, MapEnvironment.current.phase)
    }
}
