/*
 * Keeps one realtime channel open for a key as a resumable state machine. It first closes any
 * channel left in RealtimeSync.cachedChannel and authenticates with the user's token. It then
 * looks up or creates the channel, starts collectors for its status and for each topic's changes
 * in the given scope, subscribes, and suspends forever. The step field records where to resume,
 * and each later block runs only when the resumed step is at or below its own. On the shutdown
 * path, a channel in hand is dropped from the cache and closed, and a cancellation is rethrown
 * after closing.
 */
package unnamed

import java.util.concurrent.CancellationException

class RealtimeConnectCoroutine(
    val user: OrderSync,
    val key: String,
    val topics: List<String>,
    val timeout: Long,
    val callback: CacheLambda,
    val handler: FetchLambda,
    completion: Continuation<Unit>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Copies the constructor values into a new instance and stores the scope argument for
     * invokeSuspend to cast.
     */
    override fun create(completion: Continuation<*>, value: Any?): Continuation<Unit> {
        val coroutine = RealtimeConnectCoroutine(user, key, topics, timeout, callback, handler, completion as Continuation<Unit>)
        coroutine.scopeValue = value
        return coroutine
    }

    override fun invokeSuspend(result: Any?): Any? {
        val scope = scopeValue as CoroutineScope
        val resumedAt = step
        val timeout = timeout
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        var current: ChannelHandle? = null
        var error: Throwable? = null
        // Steps 1 to 4 resume after close, authenticate, subscribe and awaitForever; steps 5 and 6
        // resume after the final close, then return or rethrow.
        when (resumedAt) {
            0 -> {
                ResultSupport.throwOnFailure(result)
                try {
                    val cached = RealtimeSync.cachedChannel
                    if (cached != null) {
                        // The cached reference is cleared before closing, and a failed close is
                        // swallowed, so a stale channel does not block the new connection.
                        RealtimeSync.cachedChannel = null
                        try {
                            val connection = CoroutineBuilders.connect(RealtimeSync.get())
                            scopeValue = scope
                            channel = null
                            failure = null
                            step = 1
                            if (connection.close(cached, this) === suspended) {
                                return suspended
                            }
                        } catch (e: Throwable) {
                            // A stale channel that fails to close is ignored
                        }
                    }
                } catch (e: Throwable) {
                    error = e
                }
            }
            1 -> {
                try {
                    ResultSupport.throwOnFailure(result)
                } catch (e: Throwable) {
                    // A stale channel that fails to close is ignored
                }
            }
            2 -> {
                try {
                    ResultSupport.throwOnFailure(result)
                } catch (e: Throwable) {
                    error = e
                }
            }
            3 -> {
                current = channel
                try {
                    ResultSupport.throwOnFailure(result)
                } catch (e: Throwable) {
                    error = e
                }
            }
            4 -> {
                current = channel
                try {
                    ResultSupport.throwOnFailure(result)
                    // awaitForever is not expected to resume normally. If it does, this exception
                    // is caught as the error and sends the coroutine to shutdown, while a
                    // cancellation reaches the catch through throwOnFailure.
                    throw UnreachableResumeException(3)
                } catch (e: Throwable) {
                    error = e
                }
            }
            5 -> {
                try {
                    ResultSupport.throwOnFailure(result)
                } catch (e: Throwable) {
                    // Closing the channel on shutdown is best effort
                }
                return Unit
            }
            6 -> {
                val pending = failure
                try {
                    ResultSupport.throwOnFailure(result)
                } catch (e: Throwable) {
                    // Closing the channel on shutdown is best effort
                }
                // After the close attempt at step 6, the failure saved before suspending is
                // rethrown.
                throw pending!!
            }
            else -> {
                CoroutineErrors.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        // The resumedAt checks skip blocks already done: resuming at step 2, for example, skips
        // this block and continues with the channel setup.
        if (error == null && resumedAt <= 1) {
            try {
                val connection = CoroutineBuilders.connect(RealtimeSync.get())
                val token = user.token
                scopeValue = scope
                channel = null
                failure = null
                step = 2
                if (connection.authenticate(token, this) === suspended) {
                    return suspended
                }
            } catch (e: Throwable) {
                error = e
            }
        }
        if (error == null && resumedAt <= 2) {
            try {
                val client = RealtimeSync.get()
                val key = key
                val connection = CoroutineBuilders.connect(client)
                val channelName = "realtime:" + key
                val broadcast = BroadcastOptions()
                broadcast.acknowledge = false
                broadcast.receiveOwn = false
                val presence = PresenceOptions()
                presence.key = ""
                presence.enabled = false
                val channelKey = "realtime:" + key
                // An existing handle under the same name is reused rather than replaced.
                val channels = connection.channelIndex
                if (channels.containsKey(channelKey)) {
                    current = channels[channelKey] as ChannelHandle
                } else {
                    current = ChannelHandle(connection, channelName, broadcast, presence)
                    connection.channels.put(channelKey, current)
                }
            } catch (e: Throwable) {
                error = e
                current = null
            }
            if (current != null) {
                try {
                    // The handle is published as the cached channel before subscribing, so a later
                    // run can close it even if this one never reaches its own shutdown.
                    RealtimeSync.cachedChannel = current
                    val status = current.status
                    // The status flow is collected with a StatusTimeoutTask built from timeout.
                    // Each topic gets its own collector, filtered by TopicFilter(10, topic) and
                    // dispatched to handler, and all collectors run in the caller's scope.
                    val timeoutTask = StatusTimeoutTask(timeout, null, 1)
                    val statusFlow = TransformedFlow(status, timeoutTask, 1)
                    CoroutineBuilders.launch(scope, null, FlowCollectTask(statusFlow, null, 4), 3)
                    for (topic in topics) {
                        val filter = TopicFilter(10, topic)
                        val changes = current.changeFlow(current, ChangeEvent::class, filter)
                        val dispatch = ChangeDispatchTask(handler, null, 6)
                        val changeFlow = TransformedFlow(changes, dispatch, 1)
                        CoroutineBuilders.launch(scope, null, FlowCollectTask(changeFlow, null, 4), 3)
                    }
                    scopeValue = scope
                    channel = current
                    failure = null
                    step = 3
                    // The collectors are launched before subscribe, so they are already running
                    // when subscribe is called.
                    if (current.subscribe(true, this) === suspended) {
                        return suspended
                    }
                } catch (e: Throwable) {
                    error = e
                }
            }
        }
        if (error == null && resumedAt <= 3) {
            try {
                // release(true, timeout) runs only after a successful subscribe; every failure
                // path below calls release(false, timeout) instead.
                RealtimeSync.release(true, timeout)
                scopeValue = scope
                channel = current
                failure = null
                step = 4
                // Keeps the channel open until the coroutine is cancelled
                SuspendUtils.awaitForever(this)
                return suspended
            } catch (e: Throwable) {
                error = e
            }
        }
        try {
            // A cancellation skips the warning and is routed into the catch, which closes the
            // channel and then rethrows it.
            if (error is CancellationException) {
                throw error
            }
            RealtimeSync.release(false, timeout)
            // The warned flag lives on RealtimeSync, so the notice goes through callback only
            // while warned is still false.
            if (!RealtimeSync.warned) {
                RealtimeSync.warned = true
                callback.notify("\uc2e4\uc2dc\uac04 \uc5f0\uacb0\uc774 \uc7a0\uc2dc \ub04a\uacbc\uc2b5\ub2c8\ub2e4.")
            }
        } catch (e: Throwable) {
            // If notify itself throws, that error is handled here in the same way as a
            // cancellation.
            RealtimeSync.release(false, timeout)
            if (current != null) {
                if (RealtimeSync.cachedChannel === current) {
                    RealtimeSync.cachedChannel = null
                }
                try {
                    val connection = CoroutineBuilders.connect(RealtimeSync.get())
                    scopeValue = null
                    channel = null
                    failure = e
                    step = 6
                    if (connection.close(current, this) === suspended) {
                        return suspended
                    }
                } catch (ignored: Throwable) {
                    // Closing the channel on shutdown is best effort
                }
            }
            throw e
        }
        // A non-cancellation error ends here: it is not rethrown, and the coroutine completes
        // normally after closing the channel.
        RealtimeSync.release(false, timeout)
        if (current != null) {
            if (RealtimeSync.cachedChannel === current) {
                RealtimeSync.cachedChannel = null
            }
            try {
                val connection = CoroutineBuilders.connect(RealtimeSync.get())
                scopeValue = null
                channel = null
                failure = null
                step = 5
                if (connection.close(current, this) === suspended) {
                    return suspended
                }
            } catch (e: Throwable) {
                // Closing the channel on shutdown is best effort
            }
        }
        return Unit
    }

    override fun invoke(value: CoroutineScope, completion: Continuation<Unit>): Any? =
        (create(completion, value) as RealtimeConnectCoroutine).invokeSuspend(Unit)

    /**
     * step selects the resume point in invokeSuspend. failure holds the error to rethrow once the
     * step 6 close resumes, and channel keeps the handle across suspensions.
     */
    var step = 0
    var scopeValue: Any? = null
    var failure: Throwable? = null
    var channel: ChannelHandle? = null
}
