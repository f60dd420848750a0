package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** The flow a collector works for. */
typealias FlowOwner = Flow<*>

/** A cell that a collector keeps its state in. */
class Value<T>(@JvmField var value: T)

typealias ValueRef = Value<Any?>

/** What a cell holds before it has a value. */
object Undefined

/** A FlowCollector whose emit is named i. */
interface qj1<T> : FlowCollector<T> {
    suspend fun i(value: T)

    override suspend fun emit(value: T) = i(value)
}

/** Stops a flow's collection early; owner is the collector that stopped it. */
class StopSignal(@JvmField val owner: Any) : CancellationException("Flow was aborted, no more elements needed")

typealias CompletionTask = CompletableJob

/** A state's version, moved on by each update so that its readers see the change. */
class StateUpdater {
    @Volatile
    var version = 0

    fun update() {
        version++
    }
}
