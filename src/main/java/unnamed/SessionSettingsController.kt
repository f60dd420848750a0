package unnamed

import android.util.Log
import java.io.IOException
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal class SessionSettingsController(
    context: CoroutineContext,
    private val clock: Clock,
    private val transport: ConfigTransport
) {

  private val cachedSettings: AtomicReference<SessionSettings?> = AtomicReference()

  init {
    CoroutineScope(context).launch { getSettings() }
  }

  /**
   * Returns the cached session settings.
   *
   * The first call loads them in a blocking call; concurrent loads keep whichever value was stored first.
   */
  fun getSettings(): SessionSettings {
    if (cachedSettings.get() == null) {
      val settings = runBlocking { transport.transact() }
      while (!cachedSettings.compareAndSet(null, settings)) {
        if (cachedSettings.get() != null) break
      }
    }

    return cachedSettings.get()!!
  }

  /** True if the cached SessionSettings have expired. */
  fun isExpired(): Boolean {
    val fetchedAt = getSettings().fetchedAt
    val ttl = getSettings().maxAge

    if (fetchedAt == null || ttl == null) return true

    return (clock.now().time - fetchedAt) >= ttl
  }

  /** Stores [settings]; an I/O failure is only logged. */
  suspend fun updateSettings(settings: SessionSettings) {
    try {
      transport.send { settings }
      cachedSettings.set(settings)
    } catch (e: IOException) {
      Log.w("FirebaseSessions", "Failed to update config values: $e")
    }
  }
}
