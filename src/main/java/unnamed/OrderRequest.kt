package unnamed

/** How the backend answered an account withdrawal request. */
enum class OrderRequest {
    PENDING_CONFIRMATION,
    COMPLETED,
    UNCONFIRMED;

    companion object {
        fun of(status: String): OrderRequest = entries.firstOrNull { it.name == status } ?: UNCONFIRMED
    }
}
