package unnamed

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

/** The signed-in customer's orders, active and past, as the home screen lists them. */
class CustomerRepository(private val context: Context) {
    val activeOrders = mutableStateListOf<OrderSummary>()
    val pastOrders = mutableStateListOf<OrderSummary>()

    /** The signed-in customer's id, "" when none is. */
    val customerId: String get() = signedInUser?.userId.orEmpty()

    /** The signed-in customer, as the stored session gives them. */
    val signedInUser: OrderSync? get() = readSessionState(context).currentUser

    /** Signs account out on this device: its orders and cached data go. */
    fun signOut(account: SavedAccount) {
        clearSavedAccount(context, account)
        activeOrders.clear()
        pastOrders.clear()
        dropCustomerCaches(context, account.userId)
    }

    /** Loads one order of the signed-in customer into its list; answers whether it could. */
    suspend fun loadOrder(orderId: String): Boolean {
        val session = readSessionState(context).session ?: return false
        val order = try {
            withContext(Dispatchers.IO) {
                parseOfflineOrder(BackendClient.call(context, "GET", "/orders/$orderId", session.accessToken, null))
            }
        } catch (e: IOException) {
            null
        } catch (e: BackendException) {
            null
        } ?: return false
        if (order.status == "completed" || order.status == "cancelled") pastOrders.add(order) else activeOrders.add(order)
        return true
    }
}

typealias Repository = CustomerRepository

enum class HomeTab { Home, Progress }

/** A tapped push notification waiting to open its screen. */
data class PendingNotification(val account: SavedAccount, val type: String, val orderId: String)

object PendingNotificationStore {
    val pending: MutableState<PendingNotification?> = mutableStateOf(null)
}

fun findOrder(activeOrders: List<OrderSummary>, pastOrders: List<OrderSummary>, orderId: String): OrderSummary? =
    activeOrders.firstOrNull { it.id == orderId } ?: pastOrders.firstOrNull { it.id == orderId }

fun openChat(navController: NavController, orderId: String) = navController.navigate("chat/$orderId")

/** Opens the order a notification is about: an active one's screen, a past one's history entry. */
fun openOrderNotification(
    navController: NavController,
    activeOrders: List<OrderSummary>,
    pastOrders: List<OrderSummary>,
    orderId: String,
) {
    val order = findOrder(activeOrders, pastOrders, orderId) ?: return
    navController.navigate(if (order in activeOrders) "order/$orderId" else "history/$orderId")
}

fun showMessage(scope: CoroutineScope, snackbarHostState: SnackbarHostState, text: String) {
    scope.launch { snackbarHostState.showSnackbar(text) }
}

/** Shows text through the store, on the screen's scope. */
fun showMessage(scope: CoroutineScope, store: Store, text: String) = UiMessages.postResult(scope, store, text)

fun CoroutineScope.appendMessage(uiState: UiState, message: String) = UiMessages.postResult(this, uiState, message)
