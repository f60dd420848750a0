package unnamed

// Coroutine block that runs awaitSuspension() on this source.
fun SuspendingSource.runSuspending(): suspend xo0.() -> Unit = {
    awaitSuspension()
}
