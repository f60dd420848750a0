package unnamed

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

typealias RunPriority = MutatePriority

/** Runs block holding the mutex at priority: a run of higher priority cancels this one. */
suspend fun <R> MutatorMutex.run(priority: RunPriority, block: suspend () -> R): R = mutate(priority, block)

/** How many steps of a job's work are done. */
class WorkState {
    @Volatile
    var done = 0
}

/** How many steps a job's work takes. */
class JobSpec(val steps: Int)

/** Requests waiting for a runner's job: completed after a normal run, cancelled with the cause otherwise. */
class PendingRequests {
    private val waiting = mutableListOf<CompletableDeferred<Unit>>()

    fun add(): CompletableDeferred<Unit> = CompletableDeferred<Unit>().also { synchronized(waiting) { waiting += it } }

    fun completeAll() = take().forEach { it.complete(Unit) }

    fun cancel(cause: CancellationException?) = take().forEach { it.cancel(cause) }

    private fun take() = synchronized(waiting) { waiting.toList().also { waiting.clear() } }
}

/** The owner of a CancellableJobRunner: its pending requests, its mutex and the step that does a job's work. */
class RunnerNode {
    val value = PendingRequests()
    val dispatcher = MutatorMutex()

    @Volatile
    var isRunning = false

    @Volatile
    var isEnabled = true

    /** Does the work's remaining steps of the spec, one each delayMillis, while job is active. */
    suspend fun step(work: WorkState, spec: JobSpec, delayMillis: Long, job: Job) {
        while (work.done < spec.steps) {
            job.ensureActive()
            delay(delayMillis)
            work.done++
        }
    }
}

/** Owns the clock that its scheduled blocks wait on. */
class ScheduleOwner {
    val delayProvider = DelayProvider()
}

/** A clock that moves from one time to another, waiting as long as the move; position is where it stands. */
class DelayProvider {
    @Volatile
    var position = 0L

    suspend fun awaitDelay(from: Long, to: Long) {
        delay(kotlin.math.abs(to - from))
        position = to
    }
}
