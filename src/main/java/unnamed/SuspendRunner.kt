package unnamed

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// Coroutine block that runs awaitSuspension() on this source.
fun SuspendingSource.runSuspending(): suspend xo0.() -> Unit = {
    awaitSuspension()
}

/** Runs this source as a suspend block, handing it the caller's continuation, and waits for its answer. */
suspend fun SuspendingSource.awaitSuspension(): Any? = suspendCoroutineUninterceptedOrReturn { invoke(it) }
