/*
 * Invokes the stored suspend lambda once with a PhotoFlow wrapping the Recorder and the caller's
 * coroutine context, discarding its result.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class SuspendLambdaCall(
    val target: suspend (PhotoFlow) -> Any?,
    val flow: Recorder,
    val kind: Int,
) {
    // Both kinds run the same body.
    suspend fun run(scope: CoroutineScope) {
        val target = this.target
        val flow = this.flow
        target(PhotoFlow(flow, scope.coroutineContext))
    }
}
