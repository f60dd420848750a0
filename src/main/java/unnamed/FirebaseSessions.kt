package unnamed

import android.content.Context
import android.os.Build
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.time.LocalDate
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

// Firebase's app and session parts that the session start event (SessionSyncLambda kind 3),
// SessionSettingsController and FirebaseAppLifecycleListener run through.

/** A Firebase app: its listeners for background changes, and its heart-beat dispatcher. */
class AppInstance(val context: Context, name: String) {
    @JvmField
    val isInBackground = AtomicBoolean()

    @JvmField
    val backgroundStateListeners = CopyOnWriteArrayList(listOf(ListenerEntry(this)))

    @JvmField
    val dispatcherRef = AtomicReference(Dispatcher(context, name))

    companion object {
        @JvmField
        val INSTANCES_LOCK = Any()

        /** The registered apps, by name. */
        @JvmField
        val BACKGROUND_STATE_CHANGE_LISTENERS = HashMap<String, AppInstance>()

        fun initialize(context: Context, name: String): AppInstance = synchronized(INSTANCES_LOCK) {
            AppInstance(context, name).also { BACKGROUND_STATE_CHANGE_LISTENERS[name] = it }
        }
    }
}

/** An app's own background-state listener. */
class ListenerEntry(@JvmField val app: AppInstance)

interface BackgroundStateListener {
    fun onBackgroundStateChanged(isInBackground: Boolean)
}

/** An app's heart-beat controller: dispatch records today as a day the app was used. */
class Dispatcher(private val context: Context, private val name: String) {
    fun dispatch() {
        context.getSharedPreferences("FirebaseHeartBeat$name", Context.MODE_PRIVATE).edit()
            .putBoolean(LocalDate.now().toString(), true).apply()
    }
}

class Clock {
    fun now() = Date()
}

/** Session settings; fetchedAt and maxAge in milliseconds. */
data class SessionSettings(val fetchedAt: Long?, val maxAge: Long?, val samplingRate: Double?) : Serializable

/** Keeps the session settings in file: transact reads them (all missing when none were kept), send writes block's. */
class ConfigTransport(private val file: File) {
    fun transact(): SessionSettings =
        if (file.exists()) ObjectInputStream(file.inputStream()).use { it.readObject() as SessionSettings }
        else SessionSettings(null, null, null)

    @Throws(IOException::class)
    fun send(block: () -> SessionSettings) = block().let { settings -> ObjectOutputStream(file.outputStream()).use { it.writeObject(settings) } }
}

/** The share of sessions that are logged, from the kept session settings (all when they have none). */
class SamplingSettings internal constructor(private val controller: SessionSettingsController) {
    fun samplingRate() = controller.getSettings().samplingRate ?: 1.0
}

data class InstallationId(val id: String, val token: String) {
    companion object provider {
        fun fetch(installations: Installations, continuation: Continuation<*>): Any? =
            InstallationId(installations.id(), installations.token())
    }
}

/** Logs session events through the data transport. */
class EventLogger(private val transport: EventTransport) {
    fun log(event: SessionEvent) = transport.send(event)
}

class SessionEventPublisher(
    val app: AppInstance,
    val installations: Installations,
    val settings: SamplingSettings,
    val eventLogger: EventLogger,
) {
    companion object {
        /** Whether this session is sampled in: a draw under the sampling rate. */
        fun shouldLog(publisher: SessionEventPublisher, continuation: Continuation<*>): Any? =
            Math.random() < publisher.settings.samplingRate()
    }
}

data class SessionDetails(val sessionId: String, val firstSessionId: String, val index: Int, val timestamp: Long)

enum class SubscriberName { CRASHLYTICS, PERFORMANCE }

class SubscriberEntry(val subscriber: SessionSubscriber)

/** The SDKs that subscribed to sessions, by name. */
object SubscriberRegistry {
    val INSTANCE get() = this
    private val registered = ConcurrentHashMap<SubscriberName, SubscriberEntry>()

    fun register(name: SubscriberName, subscriber: SessionSubscriber) {
        registered[name] = SubscriberEntry(subscriber)
    }

    fun subscribers(continuation: Continuation<*>): Any? = HashMap(registered)
}

enum class CollectionState { COLLECTION_SDK_NOT_INSTALLED, COLLECTION_ENABLED, COLLECTION_DISABLED }

data class DataCollectionStatus(val performance: CollectionState, val crashlytics: CollectionState, val samplingRate: Double)

data class SessionInfo(
    val sessionId: String,
    val firstSessionId: String,
    val index: Int,
    val timestamp: Long,
    val status: DataCollectionStatus,
    val firebaseId: String,
    val authToken: String,
)

data class AppInfo(val packageName: String, val osVersion: String, val deviceModel: String)

data class SessionEvent(val info: SessionInfo, val appInfo: AppInfo)

object SessionEvents {
    val INSTANCE get() = this

    fun appInfo(app: AppInstance) = AppInfo(app.context.packageName, Build.VERSION.RELEASE, Build.MODEL)
}
