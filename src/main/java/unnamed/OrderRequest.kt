package unnamed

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
}
