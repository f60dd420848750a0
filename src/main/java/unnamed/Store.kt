package unnamed

import androidx.compose.runtime.mutableStateListOf

/** The app's store; here the host that results are shown through. */
class Store {
    val messages = mutableStateListOf<String>()

    /** The customer's orders as realtime sync last received them. */
    val orders = mutableStateListOf<OrderSummary>()

    /** Replaces the orders with received ones, a List<OrderSummary>. */
    @Suppress("UNCHECKED_CAST")
    fun writeAll(orders: Any?) {
        this.orders.clear()
        this.orders.addAll(orders as List<OrderSummary>)
    }
}
