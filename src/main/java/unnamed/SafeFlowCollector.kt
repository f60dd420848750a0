package unnamed

import kotlinx.coroutines.flow.FlowCollector

internal class SafeFlowCollector<T> : FlowCollector<T> {
  private val mode: Int
  private val stateHolder: ValueRef
  private val downstream: FlowCollector<T>

  constructor(
    owner: FlowOwner,
    stateHolder: ValueRef,
    downstream: FlowCollector<T>
  ) {
    mode = 0
    this.stateHolder = stateHolder
    this.downstream = downstream
  }

  constructor(downstream: FlowCollector<T>, stateHolder: ValueRef) {
    mode = 1
    this.downstream = downstream
    this.stateHolder = stateHolder
  }

  override suspend fun emit(value: T) {
    when (mode) {
      0 -> {
        // Only values that differ from the last forwarded one are passed on.
        val previousState = stateHolder.value
        if (previousState === Undefined || previousState != value) {
          stateHolder.value = value
          downstream.emit(value)
        }
      }
      else -> {
        // A failure thrown downstream is remembered before it is rethrown.
        try {
          downstream.emit(value)
        } catch (e: Throwable) {
          stateHolder.value = e
          throw e
        }
      }
    }
  }
}
