/*
 * Runs one of two suspending actions on a cached entry as a hand-written continuation state
 * machine, with the mode chosen when the object is built: mode 0 cancels the entry with a reason
 * string, and any other mode assigns a Quote to it. `invoke` clones the object through `create`
 * and starts `invokeSuspend`, which runs an `ItemStarted` block on the IO dispatcher and may
 * suspend. When it resumes, and only if `remoteConfig.isActive(context)` holds, it replaces the
 * matching entry in the shared `entries` list with an updated copy of `item`. Failures are turned
 * into a message sent through `showMessage` to the given scope and store.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// One class backs two suspend actions: mode 0 cancels an entry, any other mode assigns a quote to it.
@Suppress("UNCHECKED_CAST")
internal class SuspendActionLambda(
    val scope: OrderRequest,
    val item: CacheItem,
    val argument: Any,
    val remoteConfig: RemoteConfig,
    override val context: CacheContext,
    val entries: MutableList<CacheItem>,
    val coroutineScope: CoroutineScope,
    val sink: Store,
    completion: Continuation<*>?,
    val mode: Int,
) : kotlin.coroutines.jvm.internal.SuspendLambda(1, completion as Continuation<Any?>?), (Continuation<Unit>) -> Any? {
    /**
     * Resume state: 0 means the block has not been started yet, and 1 means this object is
     * resuming after the IO block. Any other value makes `invokeSuspend` throw.
     */
    var resumeLabel: Int = 0

    /**
     * Each call runs on a new instance made by `create`, so this object's `resumeLabel` is never
     * advanced by `invoke`. The run is started with a successful Unit result, so the first
     * `getOrThrow` in `invokeSuspend` passes.
     */
    override fun invoke(completion: Continuation<Unit>): Any? {
        val unit = Unit
        return (create(completion) as SuspendActionLambda).invokeSuspend(Result.success(unit))
    }

    /**
     * Copies every captured value into a new continuation bound to `completion`. The cast on
     * `argument` depends on the mode: a String for mode 0 and a Quote otherwise. A wrong type
     * throws ClassCastException here. Any non-zero mode becomes 1 in the copy.
     */
    override fun create(completion: Continuation<*>): Continuation<Unit> {
        val store = sink
        return when (mode) {
            0 -> SuspendActionLambda(scope, item, argument as String, remoteConfig, context, entries, coroutineScope, store, completion, 0)
            else -> SuspendActionLambda(scope, item, argument as Quote, remoteConfig, context, entries, coroutineScope, store, completion, 1)
        }
    }

    /**
     * Returns COROUTINE_SUSPENDED when the IO block suspends, and Unit once the branch finishes.
     * The same branch is entered again on resume with `resumeLabel` set to 1.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val store = sink
        val channel = coroutineScope
        val cacheEntries = entries
        val cacheContext = context
        val remote = remoteConfig
        val coroutineSuspended = COROUTINE_SUSPENDED
        val unit = Unit
        when (mode) {
            0 -> {
                val reason = argument as String
                var failure: Throwable? = null
                if (resumeLabel != 0) {
                    if (resumeLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    try {
                        // On resume, a failure thrown by the IO block comes back inside `result`
                        // and is recorded instead of being thrown.
                        result.getOrThrow()
                    } catch (e: Throwable) {
                        failure = e
                    }
                } else {
                    // On the first entry a failed `result` is thrown directly and is not turned
                    // into a message.
                    result.getOrThrow()
                    val scopeValue = scope
                    val itemValue = item
                    try {
                        val ioDispatcher = Dispatchers.IO
                        val started = ItemStarted(scopeValue, itemValue, reason, null, 6)
                        // Set before starting, so a later resume takes the `resumeLabel != 0`
                        // path.
                        resumeLabel = 1
                        // Runs the started block on the IO dispatcher and resumes this continuation afterwards.
                        val r = (suspend { withContext(ioDispatcher, started) }).startCoroutineUninterceptedOrReturn(this)
                        // Returning the marker hands control back to the caller, and the rest of
                        // this branch runs only when the continuation is resumed.
                        if (r === coroutineSuspended) return coroutineSuspended
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                val outcome: Result<Unit> = if (failure == null) Result.success(unit) else Result.failure(failure)

                if (outcome.isSuccess) {
                    // Nothing in the list changes when `isActive` is false for this context, and
                    // no success message is shown either.
                    if (remote.isActive(cacheContext)) {
                        var found = -1
                        // Finds the first entry whose key equals `item.key`. If there is none,
                        // `found` stays -1 and the list is left unchanged.
                        for ((idx, entry) in cacheEntries.withIndex()) {
                            if (entry.key == item.key) {
                                found = idx
                                break
                            }
                        }
                        val idx = found
                        if (idx >= 0) {
                            // A blank or whitespace-only reason is replaced by a fixed default
                            // text.
                            val cancelReason = if (reason.isBlank()) "고객 사정으로 취소" else reason
                            cacheEntries[idx] = item.copy(
                                status = Status.Cancelled,
                                tag = "cancelled",
                                title = cancelReason,
                            )
                        }
                        // Shown whenever the context is active, even if no entry matched.
                        showMessage(channel, store, "접수를 취소했습니다.")
                    }
                }
                val e = outcome.exceptionOrNull()
                // The error text is built from a fixed action label and the caught throwable.
                if (e != null) showMessage(channel, store, errorMessage("접수 취소", e))
                return unit
            }
            else -> {
                val quote = argument as Quote
                val driverId = quote.driverId
                var failure: Throwable? = null
                if (resumeLabel != 0) {
                    if (resumeLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    try {
                        result.getOrThrow()
                    } catch (e: Throwable) {
                        failure = e
                    }
                } else {
                    result.getOrThrow()
                    val scopeValue = scope
                    val itemValue = item
                    try {
                        val started = ItemStarted(scopeValue, itemValue, quote, null, 7)
                        resumeLabel = 1
                        // Runs the started block on the IO dispatcher and resumes this continuation afterwards.
                        val r = (suspend { withContext(Dispatchers.IO, started) }).startCoroutineUninterceptedOrReturn(this)
                        if (r === coroutineSuspended) return coroutineSuspended
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                val outcome: Result<Unit> = if (failure == null) Result.success(unit) else Result.failure(failure)

                if (outcome.isSuccess) {
                    if (remote.isActive(cacheContext)) {
                        var found = -1
                        for ((idx, entry) in cacheEntries.withIndex()) {
                            if (entry.key == item.key) {
                                found = idx
                                break
                            }
                        }
                        val idx = found
                        if (idx >= 0) {
                            // The driver is looked up in the current driver map by the quote's
                            // `driverId`.
                            val drivers = remote.drivers.value
                            val visitTime = quote.visitTime
                            val driver = drivers[driverId]
                            // Uses the driver's name unless the driver is missing or the name is
                            // blank. In that case it falls back to a fixed prefix plus the first
                            // six characters of the id, so "abcdef123" contributes "abcdef".
                            var label: String? = if (driver != null) {
                                var driverName: String? = driver.name
                                if (driver.name.isBlank()) driverName = null
                                driverName ?: ("기사 " + driverId.take(6))
                            } else {
                                "기사 " + driverId.take(6)
                            }
                            // A rating is kept only when `ratingCount` is positive. With 0 ratings
                            // a stored 4.5 becomes null, while `ratingCount` itself stays 0.
                            val rating: Double? = if (driver != null) {
                                if (driver.ratingCount <= 0) null else driver.rating
                            } else null
                            val ratingCount: Int? = if (driver != null) driver.ratingCount else null
                            // A blank `visitTime` gives a fixed default message and keeps the
                            // item's name. Otherwise both `message` and `name` become the visit
                            // time.
                            val message = if (visitTime.isBlank()) "방문 시간 협의 중" else visitTime
                            val name = if (visitTime.isBlank()) item.name else visitTime
                            val price = quote.price
                            cacheEntries[idx] = item.copy(
                                name = name,
                                status = Status.Confirmed,
                                label = label,
                                message = message,
                                counter = price,
                                price = rating,
                                quantity = ratingCount,
                                tag = "assigned",
                            )
                        }
                        // The key is selected whenever the context is active, even if no entry
                        // matched.
                        val key = item.key
                        remote.selectedKey.value = key
                    }
                }
                val e = outcome.exceptionOrNull()
                // Only reached on failure, since the success path has no message for this mode.
                if (e != null) showMessage(channel, store, errorMessage("견적 선택", e))
                return unit
            }
        }
    }
}
