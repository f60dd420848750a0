package unnamed

object ErrorMessages {
    /** The sentence shown when action failed, naming what went wrong. */
    @JvmStatic
    fun format(action: String, failure: Throwable): String =
        "${action}에 실패했습니다: ${failure.message ?: failure.javaClass.simpleName}"
}

fun describeError(action: String, failure: Throwable): String = ErrorMessages.format(action, failure)

fun errorMessage(action: String, failure: Throwable): String = ErrorMessages.format(action, failure)
