package unnamed

object Logger {
    /** Raises the message as an IllegalStateException, as Kotlin's error() does. */
    @JvmStatic
    fun error(message: String): Nothing = throw IllegalStateException(message)
}
