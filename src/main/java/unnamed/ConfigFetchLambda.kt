package unnamed

import kotlinx.coroutines.flow.FlowCollector

/** Runs the completion step of [task] once the flow ends, ignoring the collector and the cause. */
internal fun completionBlock(task: CompletionTask): suspend FlowCollector<Any?>.(Throwable?) -> Unit =
  { task.complete() }

/** Runs the update of the receiving [StateUpdater] for each emitted flag. */
internal val updateBlock: suspend StateUpdater.(Boolean) -> Unit = { update() }
