package unnamed

import org.json.JSONObject

/** How the backend answered an account withdrawal request. */
enum class OrderRequest {
    PENDING_CONFIRMATION,
    COMPLETED,
    UNCONFIRMED;

    /** Refreshes what the realtime topics cover for the signed-in customer: their orders kept for offline use. */
    suspend fun refresh() {
        val context = appContext()
        readSessionState(context).session?.let { refreshOfflineOrders(context, it.userId) }
    }

    companion object {
        fun of(status: String): OrderRequest = entries.firstOrNull { it.name == status } ?: UNCONFIRMED
    }

    /** Cancels the customer's order at the backend, for the reason given. */
    fun cancel(orderId: String, reason: String) {
        customerCall(appContext(), "POST", "/orders/$orderId/cancel", JSONObject().put("reason", reason))
    }

    /** Accepts the quote for the customer's order at the backend. */
    fun acceptQuote(orderId: String, quote: Quote) {
        customerCall(appContext(), "POST", "/orders/$orderId/quotes/${quote.id}/accept", null)
    }
}
