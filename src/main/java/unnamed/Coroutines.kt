package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

// The coroutine machinery that the app's hand-written state machines run on, inside kotlinx.coroutines.

typealias Continuation<T> = kotlin.coroutines.Continuation<T>
typealias CoroutineScope = kotlinx.coroutines.CoroutineScope
typealias xo0 = kotlinx.coroutines.CoroutineScope

object CoroutineSingletons {
    @JvmField
    val COROUTINE_SUSPENDED: Any = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}

/** A failed step's outcome, as a state machine keeps it. */
class ResultFailure(@JvmField val exception: Throwable) : java.io.Serializable

object ResultSupport {
    @JvmStatic
    fun throwOnFailure(result: Any?) {
        if (result is ResultFailure) throw result.exception
    }
}

object Results {
    @JvmStatic
    fun exceptionOrNull(outcome: Any?): Throwable? = (outcome as? ResultFailure)?.exception
}

/**
 * A suspend lambda written as a state machine: invokeSuspend runs it from its label, answers
 * COROUTINE_SUSPENDED when a step suspends, and is entered again with the step's result on resume;
 * its end resumes the completion.
 */
abstract class SuspendLambda(val arity: Int, completion: Continuation<*>?) : Continuation<Any?> {
    @Suppress("UNCHECKED_CAST")
    val completion: Continuation<Any?>? = completion as Continuation<Any?>?

    override val context: CoroutineContext
        get() = completion?.context ?: EmptyCoroutineContext

    open fun create(completion: Continuation<*>, value: Any?): Continuation<Unit> =
        throw UnsupportedOperationException("create(Any?;Continuation) has not been overridden")

    abstract fun invokeSuspend(result: Any?): Any?

    override fun resumeWith(result: Result<Any?>) {
        val outcome = try {
            val value = invokeSuspend(result.getOrElse { ResultFailure(it) })
            if (value === CoroutineSingletons.COROUTINE_SUSPENDED) return
            Result.success(value)
        } catch (e: Throwable) {
            Result.failure(e)
        }
        completion?.resumeWith(outcome)
    }
}

/** The frame of a suspend function written as a state machine; its end resumes the completion. */
abstract class ContinuationFrame(completion: Continuation<*>?) : SuspendLambda(0, completion)

class IoDispatcher {
    companion object {
        @JvmField
        val default: CoroutineDispatcher = Dispatchers.IO

        @JvmField
        val INSTANCE: CoroutineDispatcher = Dispatchers.IO
    }
}

/** kotlinx.coroutines builders called the way the state machines call them, with their continuation. */
@Suppress("UNCHECKED_CAST")
object CoroutineBuilders {
    /** The realtime connection of context's app. */
    @JvmStatic
    fun connect(context: android.content.Context): RealtimeConnection = RealtimeConnection.of(context)

    /** Runs block (a suspend CoroutineScope.() -> T) in context; answers its value or COROUTINE_SUSPENDED. */
    @JvmStatic
    fun withContext(context: CoroutineContext, block: Any, continuation: Continuation<*>): Any? =
        suspend { kotlinx.coroutines.withContext(context, block as suspend CoroutineScope.() -> Any?) }
            .startCoroutineUninterceptedOrReturn(continuation as Continuation<Any?>)

    /** launch with kotlinx's default-argument mask: bit 1 leaves the context out, bit 2 the start. */
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: Any, mask: Int): kotlinx.coroutines.Job =
        scope.launch(
            if (mask and 1 != 0 || context == null) EmptyCoroutineContext else context,
            CoroutineStart.DEFAULT,
            block as suspend CoroutineScope.() -> Unit,
        )

    /** async with the same mask as launch; answers the task to await. */
    @JvmStatic
    fun async(scope: CoroutineScope?, context: CoroutineContext?, block: Any, mask: Int): DeferredTask =
        scope!!.async(
            if (mask and 1 != 0 || context == null) EmptyCoroutineContext else context,
            CoroutineStart.DEFAULT,
            block as suspend CoroutineScope.() -> Any?,
        )
}
