/*
 * Marks a RunnerNode as running and runs its step for the given work and job on the node's
 * dispatcher at default priority, then completes the node's pending requests. On any exit the node
 * stops running, leftover requests are cancelled and the node is disabled.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job

class CancellableJobRunner(
    val owner: RunnerNode,
    val work: WorkState,
    val jobInfo: JobSpec,
    val delayMillis: Long,
) {
    suspend fun run(scope: CoroutineScope) {
        val owner = this.owner
        val requests = owner.value
        var cancel: CancellationException? = null
        val job = scope.coroutineContext.job
        try {
            owner.isRunning = true
            owner.dispatcher.run(RunPriority.Default) {
                owner.step(work, jobInfo, delayMillis, job)
            }
            requests.completeAll()
        }
        catch (e: CancellationException) {
            // The cause is kept so that finally can pass it to the pending requests.
            cancel = e
            throw e
        }
        finally {
            // Pending requests are cancelled with the cancellation cause, or with null after a normal run.
            owner.isRunning = false
            requests.cancel(cancel)
            owner.isEnabled = false
        }
    }
}
