package unnamed

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

// What the order screens' jobs run through: completion, photos, cancel, quote, warranty revisit, hand-over.

/** A screen's coroutine scope: it stays active while the screen is current. */
typealias Policy = CoroutineScope
typealias DriverConfig = CoroutineScope
typealias CacheContext = CoroutineContext
typealias Notifier = Store
typealias UiState = Store
/** The message a screen shows in its dialog, collected as a flow. */
typealias Recorder = MutableStateFlow<Message?>

enum class ItemStatus { InProgress, Completed }

/** An order in the customer's repair list; index counts its photos waiting to be sent again. */
data class Item(
    val id: String,
    val status: ItemStatus = ItemStatus.InProgress,
    val date: String = "",
    val note: String = "",
    val count: Int = 0,
    val photos: List<*> = emptyList<Uri>(),
    val index: Int = 0,
)

enum class Status { Requested, Confirmed, Cancelled }

/**
 * A request in the quotes list, by order id (key). title is the cancel reason; for a chosen quote, label is
 * the driver, message the visit time, counter the price, price and quantity the driver's rating and its count.
 */
data class CacheItem(
    val key: String,
    val name: String,
    val status: Status = Status.Requested,
    val tag: String = "",
    val title: String = "",
    val label: String? = null,
    val message: String? = null,
    val counter: Int? = null,
    val price: Double? = null,
    val quantity: Int? = null,
)

data class Quote(val id: String, val driverId: String, val visitTime: String, val price: Int)

data class Driver(val name: String, val rating: Double, val ratingCount: Int)

/** An order in progress and where its driver is with it. */
data class ActiveOrder(val id: String, val driverState: String)

/** A warranty revisit: why, and the photos that show it. */
data class RevisitRequest(val reason: String, val photos: List<Uri>)

/** A submitted revisit; uploaded is false when its photos were kept encrypted for a later resend. */
data class RevisitSubmission(val uploaded: Boolean)

/** A failure whose message is meant for the customer. */
class UserMessageException(message: String, cause: Throwable?) : IOException(message, cause)

/** Calls the backend as the customer of the stored session. */
fun customerCall(context: Context, method: String, path: String, body: JSONObject?): JSONObject =
    BackendClient.call(context, method, path, readSessionState(context).session?.accessToken, body)

/** Asks for a warranty revisit of the completed order, which the backend verifies, then sends its photos. */
fun reVerifyProof(request: RevisitRequest, context: Context, store: Store, order: ActiveOrder): RevisitSubmission {
    val revisit = customerCall(context, "POST", "/orders/${order.id}/revisits", JSONObject().put("reason", request.reason))
    return RevisitSubmission(store.uploadPhotos(context, order.id, request.photos, revisit.getString("id")))
}

/** Hands the problem described by text to the order's driver. */
@Suppress("UNUSED_PARAMETER")
fun send(store: Store, order: ActiveOrder, text: String, context: Context) {
    customerCall(context, "POST", "/orders/${order.id}/problems", JSONObject().put("text", text))
}

/** The block a cancel (kind 6) or a quote choice (kind 7) runs on the IO dispatcher. */
class ItemStarted(
    private val orders: OrderRequest,
    private val item: CacheItem,
    private val argument: Any,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = when (kind) {
        6 -> orders.cancel(item.key, argument as String)
        else -> orders.acceptQuote(item.key, argument as Quote)
    }
}

/** The collector a flow's body emits through into the recorder, from the collecting coroutine only. */
class PhotoFlow(private val recorder: Recorder, private val collectContext: CoroutineContext) : FlowCollector<Message?> {
    override suspend fun emit(value: Message?) {
        check(currentCoroutineContext()[Job] === collectContext[Job]) { "Flow invariant is violated: emitted from another coroutine" }
        recorder.emit(value)
    }
}

/** The orders screen's model: posts notifications and reloads the customer's orders into the repository's lists. */
class NotificationDispatcher(private val context: Context, val repository: CustomerRepository, val scope: CoroutineScope) {
    fun isEnabled(screen: DriverConfig) = screen.isActive

    @Suppress("UNUSED_PARAMETER")
    fun notify(title: String, body: String, tag: String) = NotificationPoster(context, null, title, body, null, 0).post()

    /** Reloads the active and/or the past orders from the backend. */
    suspend fun reload(active: Boolean, past: Boolean) {
        val session = readSessionState(context).session ?: return
        val orders = try {
            withContext(Dispatchers.IO) { fetchCustomerProfile(session).second.orders }
        } catch (e: IOException) {
            return Reporter.report("orders not reloaded: $e")
        } catch (e: BackendException) {
            return Reporter.report("orders not reloaded: $e")
        }
        val (closed, open) = orders.partition { it.status == "completed" || it.status == "cancelled" }
        if (active) repository.activeOrders.apply { clear(); addAll(open) }
        if (past) repository.pastOrders.apply { clear(); addAll(closed) }
    }

    /** Brings the offline read-only copy of the orders up to date. */
    fun update() {
        val userId = readSessionState(context).session?.userId ?: return
        scope.launch { refreshOfflineOrders(context, userId) }
    }
}

/** Where the orders screen sends the customer on. */
class ErrorState(private val navController: NavController, private val tab: MutableState<HomeTab>) {
    /** Shows the progress tab, where the new request waits. */
    fun notifyInvitedPage() {
        tab.value = HomeTab.Progress
    }

    fun openChat(orderId: String) = openChat(navController, orderId)
}
