package unnamed

// Coroutine block that passes duration as the first or second argument, depending on forward.
fun ScheduleOwner.runSchedule(forward: Boolean, duration: Long): suspend xo0.() -> Unit = {
    if (!forward) {
        delayProvider.awaitDelay(0L, duration)
    } else {
        delayProvider.awaitDelay(duration, 0L)
    }
}
