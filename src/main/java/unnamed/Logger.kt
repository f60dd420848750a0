package unnamed

object Logger {
    /** Raises the message as an IllegalStateException, as Kotlin's error() does. */
    @JvmStatic
    fun error(message: String): Nothing = throw IllegalStateException(message)

    /** Shows text through the notifier, on the screen's scope. */
    @JvmStatic
    fun report(scope: CoroutineScope, notifier: Notifier, text: String) = UiMessages.postResult(scope, notifier, text)
}
