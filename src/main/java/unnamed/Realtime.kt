package unnamed

import android.content.Context
import com.jungsuri.rightrepair.R
import java.io.BufferedReader
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

// The client of the backend's realtime channels. A subscribed channel is one streaming HTTP response of
// JSON lines: {"event":"subscribed"} first, then {"table":..., "record":...} for each change it watches.

/** The app's realtime sync: its cached channel, whether it is live, and whether a loss was warned of. */
object RealtimeSync {
    @Volatile var cachedChannel: ChannelHandle? = null
    @Volatile var warned = false
    val live = MutableStateFlow(false)

    /** The app whose backend the realtime connection reaches. */
    fun get(): Context = appContext()

    /** Marks the sync live or down; once live again, the next loss is warned of again. */
    fun release(live: Boolean, timeout: Long) {
        this.live.value = live
        if (live) warned = false
    }
}

/** The realtime connection of an app's backend: the access token it authenticates with and its channels by name. */
class RealtimeConnection private constructor(val context: Context) {
    @Volatile var token: String? = null
    val channels = ConcurrentHashMap<String, ChannelHandle>()
    val channelIndex: Map<String, ChannelHandle> get() = channels

    /** Checks token with the backend and keeps it for the channels that subscribe next. */
    fun authenticate(token: String, continuation: Continuation<Unit>): Any? = (suspend {
        withContext(Dispatchers.IO) { BackendClient.call(context, "GET", "/auth/session", token, null) }
        this.token = token
    }).startCoroutineUninterceptedOrReturn(continuation)

    /** Leaves channel and forgets it; this answers at once. */
    fun close(channel: ChannelHandle, continuation: Continuation<Unit>): Any? {
        channels.remove(channel.name, channel)
        channel.close()
        return Unit
    }

    companion object {
        private var shared: RealtimeConnection? = null

        @Synchronized
        fun of(context: Context): RealtimeConnection = context.applicationContext.let { app ->
            shared?.takeIf { it.context === app } ?: RealtimeConnection(app).also { shared = it }
        }
    }
}

class BroadcastOptions {
    var acknowledge = false
    var receiveOwn = false
}

class PresenceOptions {
    var key = ""
    var enabled = false
}

/** A change to a row of table. */
class ChangeEvent(val table: String)

/** Selects the changes of one table; kind is the filter's kind. */
class TopicFilter(kind: Int, val table: String)

/** One channel of a connection, with the broadcast and presence options it joins with. */
class ChannelHandle(
    val connection: RealtimeConnection,
    val name: String,
    val broadcast: BroadcastOptions,
    val presence: PresenceOptions,
) {
    enum class Status { UNSUBSCRIBED, SUBSCRIBING, SUBSCRIBED, CLOSED }

    val status = MutableStateFlow(Status.UNSUBSCRIBED)
    private val changes = MutableSharedFlow<ChangeEvent>(extraBufferCapacity = 64)
    private val tables = ConcurrentHashMap.newKeySet<String>()
    @Volatile private var stream: HttpURLConnection? = null

    /** The changes of type to filter's table that channel receives once subscribed. */
    fun changeFlow(channel: ChannelHandle, type: KClass<ChangeEvent>, filter: TopicFilter): Flow<ChangeEvent> {
        channel.tables.add(filter.table)
        return channel.changes.filterIsInstance(type).filter { it.table == filter.table }
    }

    /** Joins the channel at the backend; with blockUntilSubscribed, answers once the backend confirmed it. */
    fun subscribe(blockUntilSubscribed: Boolean, continuation: Continuation<Unit>): Any? = (suspend {
        status.value = Status.SUBSCRIBING
        val join = JSONObject().put("topic", name).put("tables", JSONArray(tables))
            .put("broadcast", JSONObject().put("ack", broadcast.acknowledge).put("self", broadcast.receiveOwn))
            .put("presence", JSONObject().put("key", presence.key).put("enabled", presence.enabled))
        val lines = withContext(Dispatchers.IO) { open(join) }
        thread(isDaemon = true, name = name) { read(lines) }
        if (blockUntilSubscribed && status.first { it != Status.SUBSCRIBING } != Status.SUBSCRIBED) {
            throw IOException("$name closed before it was subscribed")
        }
    }).startCoroutineUninterceptedOrReturn(continuation)

    private fun open(join: JSONObject): BufferedReader {
        val http = URL(connection.context.getString(R.string.backend_base_url) + "/realtime/subscribe").openConnection() as HttpURLConnection
        stream = http
        http.connectTimeout = 10_000
        http.requestMethod = "POST"
        http.doOutput = true
        http.setRequestProperty("Authorization", "Bearer " + connection.token)
        http.outputStream.use { it.write(join.toString().toByteArray()) }
        if (http.responseCode != 200) throw BackendException(http.responseCode, http.responseMessage).also { close() }
        return http.inputStream.bufferedReader()
    }

    private fun read(lines: BufferedReader) {
        try {
            lines.forEachLine { line ->
                val event = JSONObject(line)
                if (event.optString("event") == "subscribed") status.value = Status.SUBSCRIBED
                if (event.has("table")) changes.tryEmit(ChangeEvent(event.getString("table")))
            }
        } catch (e: Exception) {
            // A dropped stream closes the channel
        }
        status.value = Status.CLOSED
    }

    /** Drops the channel's stream. */
    fun close() {
        stream?.disconnect()
        status.value = Status.CLOSED
    }
}

/** Watches a channel's status: one other than SUBSCRIBED that lasts timeout ms fails the watch. */
class StatusTimeoutTask(private val timeout: Long, completion: Continuation<*>?, kind: Int) :
    suspend (ChannelHandle.Status) -> Unit {
    override suspend fun invoke(status: ChannelHandle.Status) {
        if (status == ChannelHandle.Status.SUBSCRIBED) return
        delay(timeout)
        throw IOException("realtime channel $status for $timeout ms")
    }
}

/** Runs block on each value of upstream and passes the value on; a new value cancels the block still running. */
@OptIn(ExperimentalCoroutinesApi::class)
class TransformedFlow<T>(upstream: Flow<T>, block: suspend (T) -> Unit, kind: Int) :
    Flow<T> by upstream.transformLatest({ block(it); emit(it) })

/** Collects a flow to its end, as the block of a launched job. */
class FlowCollectTask(private val flow: Flow<*>, completion: Continuation<*>?, kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = flow.collect()
}

/** Runs the handler for a received change, off the caller's thread. */
class ChangeDispatchTask(private val handler: FetchLambda, completion: Continuation<*>?, kind: Int) :
    suspend (ChangeEvent) -> Unit {
    override suspend fun invoke(change: ChangeEvent) {
        withContext(Dispatchers.IO) { handler.run() }
    }
}

object SuspendUtils {
    /** Suspends continuation's coroutine until it is cancelled. */
    @Suppress("UNCHECKED_CAST")
    fun awaitForever(continuation: Continuation<*>): Any? =
        (suspend { awaitCancellation() }).startCoroutineUninterceptedOrReturn(continuation as Continuation<Nothing>)
}

/** A state machine was resumed normally at a step that only ends by cancellation. */
class UnreachableResumeException(step: Int) : IllegalStateException("resumed normally at step $step")
