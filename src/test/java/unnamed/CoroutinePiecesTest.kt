/*
 * Robolectric tests of coroutine and threading pieces. CancellableJobRunner is checked finishing
 * normally and being cancelled, and the schedule and suspending-source blocks are run to their
 * end. Flow collectors are checked dropping repeats, recording failures and stopping early.
 * MapRenderView's render thread is taken through pause, resume and reattach. SuspendOwner,
 * ScopedChannel and DispatchTask are checked handing on values and work.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CoroutinePiecesTest {
    @Test
    fun runnerCompletesOrCancelsItsRequests() = runBlocking {
        val node = RunnerNode()
        // The deferred from value.add() is what the runner completes or cancels when it ends.
        val done = node.value.add()
        val work = WorkState()
        // The run does the work twice, completes the deferred normally and clears both isRunning
        // and isEnabled.
        CancellableJobRunner(node, work, JobSpec(2), 1).run(this)
        assertTrue(done.isCompleted && !done.isCancelled)
        assertEquals(2, work.done)
        assertFalse(node.isRunning || node.isEnabled)

        val other = RunnerNode()
        val waiting = other.value.add()
        // The long 60_000 argument keeps the runner busy, and the loop yields until it is really
        // running before it is cancelled.
        val job = launch { CancellableJobRunner(other, WorkState(), JobSpec(1), 60_000).run(this) }
        while (!other.isRunning) yield()
        job.cancel(CancellationException("stop"))
        job.join()
        // The cancellation's message reaches the waiting deferred, and the node's flags are
        // cleared as after a normal end.
        assertEquals("stop", waiting.getCompletionExceptionOrNull()?.message)
        assertFalse(other.isRunning || other.isEnabled)
    }

    @Test
    fun scheduleAndSuspendBlocksWait() = runBlocking {
        val owner = ScheduleOwner()
        // Run with false, the position ends at 5; run with true, it ends at 0.
        owner.runSchedule(false, 5)(this)
        assertEquals(5L, owner.delayProvider.position)
        owner.runSchedule(true, 5)(this)
        assertEquals(0L, owner.delayProvider.position)

        var ran = false
        val block: suspend () -> Unit = { delay(5); ran = true }
        // The suspend lambda is cast to a plain function so SuspendingSource can call it;
        // runSuspending must see it through, delay included, before ran is read.
        SuspendingSource { (block as (Any?) -> Any?)(it) }.runSuspending()(this)
        assertTrue(ran)
    }

    @Test
    fun flowCollectorsPassStopAndComplete() = runBlocking {
        val flow = flowOf(1, 1, 2, 2, 1)
        val seen = mutableListOf<Int>()
        // Starting from Undefined, only values different from the previous one pass: 1,1,2,2,1
        // becomes 1,2,1.
        flow.collect(SafeFlowCollector(flow, ValueRef(Undefined), FlowCollector { seen += it }))
        assertEquals(listOf(1, 2, 1), seen)

        val failure = ValueRef(null)
        // The downstream error is stored in failure and rethrown, and both are the same instance.
        val thrown = runCatching { flow.collect(SafeFlowCollector(FlowCollector { error("down") }, failure)) }
        assertSame(thrown.exceptionOrNull(), failure.value)

        var afterStop = false
        val holder = Value<Any?>(null)
        // The predicate matches even numbers. At 4 the stopper stores the value and throws a
        // StopSignal naming itself, so code after emit(4) never runs.
        val stopper = ConditionalStopper({ it as Int % 2 == 0 }, holder, 0)
        val stop = runCatching { flow { emit(1); emit(4); afterStop = true; emit(6) }.collect(stopper) }
        assertSame(stopper, (stop.exceptionOrNull() as StopSignal).owner)
        assertEquals(4, holder.value)
        assertFalse(afterStop)

        val task = Job()
        val updater = StateUpdater()
        // completionBlock completes the job when the flow ends, and the two emissions raise the
        // updater's version to 2.
        flowOf<Any?>(true, false).onCompletion(completionBlock(task)).collect { updater.updateBlock(it as Boolean) }
        assertTrue(task.isCompleted)
        assertEquals(2, updater.version)
    }

    @Test
    fun renderViewDrawsUnlessPaused() {
        val view = MapRenderView(RuntimeEnvironment.getApplication())
        view.surfaceCreated(view.holder)
        view.surfaceChanged(view.holder, 0, 8, 6)
        // Creating the surface and giving it a size starts drawing; after onPause the frame count
        // must not move during the 50 ms sleep.
        assertTrue(view.renderer.frames > 0)
        view.onPause()
        val frames = view.renderer.frames
        Thread.sleep(50)
        assertEquals(frames, view.renderer.frames)
        // In mode 0, resuming and resizing draw new frames. Mode 2 is rejected with the message
        // "renderMode", and a second setRenderer throws.
        view.setRenderMode(0)
        view.onResume()
        view.surfaceChanged(view.holder, 0, 8, 6)
        assertTrue(view.renderer.frames > frames)
        assertEquals("renderMode", assertThrows(IllegalArgumentException::class.java) { view.setRenderMode(2) }.message)
        assertThrows(IllegalStateException::class.java) { view.setRenderer(Renderer()) }

        val first = view.renderThread
        // Detaching and reattaching ends the old render thread and starts a new one, while render
        // mode 0 is kept.
        view.onDetachedFromWindow()
        view.onAttachedToWindow()
        assertTrue(first.exited)
        assertNotSame(first, view.renderThread)
        assertEquals(0, view.renderMode)
        view.onDetachedFromWindow()
    }

    @Test
    fun frameChannelAndTaskHandOn() = runBlocking {
        val owner = SuspendOwner()
        val handle = CompletionHandle()
        // resume answers COROUTINE_SUSPENDED until the handle completes; completing it with 7
        // delivers 7 to received.
        assertSame(COROUTINE_SUSPENDED, owner.resume(handle, CompletionContinuation(null, null, 0)))
        handle.value.complete(7)
        assertEquals(7, owner.received)

        val scoped = ScopedChannel(null)
        // Starting undispatched makes receive suspend before close; close then sends
        // UnitValue.INSTANCE.
        val received = async(start = CoroutineStart.UNDISPATCHED) { scoped.channel.channel.receive() }
        scoped.close()
        assertSame(UnitValue.INSTANCE, received.await())

        val worker = Worker()
        var ran = 0
        worker.post { ran++ }
        // From Worker's code, DispatchTask with 1 runs the first post and with 0 drops the second,
        // so ran ends at 1.
        DispatchTask(worker, 1).run()
        worker.post { ran++ }
        DispatchTask(worker, 0).run()
        assertEquals(1, ran)
    }
}
