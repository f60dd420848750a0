package unnamed

class ConditionalStopper(
    private val body: suspend (Any?) -> Boolean,
    private val holder: Value<Any?>,
    // Variant selector; every variant behaves the same.
    val kind: Int,
) : qj1<Any?> {
    // Stores the first value that matches and stops the collection.
    override suspend fun i(value: Any?) {
        if (body(value)) {
            holder.value = value
            throw StopSignal(this)
        }
    }
}
