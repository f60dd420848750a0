/*
 * Runs one press gesture as a resumable state machine. invoke builds a fresh instance that carries
 * the captured scope, request and response, plus the press scope and the position's packed value.
 * invokeSuspend then launches a start task, suspends on awaitIdle, and finally launches an end
 * task with the Boolean it got back.
 */
package unnamed

class DelayedSendCoroutine(
    val scope: CoroutineScope,
    val request: DelegatingDensity,
    val response: PressFeedback,
    completion: Continuation<Unit>
) : SuspendLambda(3, completion), Function3<PressScope, PressPosition, Continuation<Unit>, Any?> {

    /**
     * State 0 runs up to the awaitIdle suspension, and state 1 resumes with its result; any other
     * state fails.
     */
    override fun invokeSuspend(result: Any?): Any? {
        val currentScope = scope
        val unit = Unit
        val released: Any?
        when (state) {
            0 -> {
                ResultSupport.throwOnFailure(result)
                val t = ticker
                val delay = delayMillis
                // The start task is launched before waiting, so it runs alongside awaitIdle
                // instead of after it.
                CoroutineBuilders.launch(currentScope, null, PressStartTask(request, delay, response, null, 3), 3)
                state = 1
                released = t!!.awaitIdle(this)
                if (released === CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED
                }
            }
            1 -> {
                ResultSupport.throwOnFailure(result)
                released = result
            }
            else -> {
                CoroutineErrors.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        val flag = released as Boolean
        CoroutineBuilders.launch(currentScope, null, PressEndTask(request, flag, response, null), 3)
        return unit
    }

    override fun invoke(pressScope: PressScope, position: PressPosition, completion: Continuation<Unit>): Any? {
        val delay = position.packedValue
        val coroutine = DelayedSendCoroutine(scope, request, response, completion)
        coroutine.ticker = pressScope
        coroutine.delayMillis = delay
        return coroutine.invokeSuspend(Unit)
    }

    var state = 0
    var ticker: PressScope? = null
    var delayMillis = 0L
}
