package unnamed

/**
 * A suspend block written as a state machine, of several kinds; kind 4 checks the user's consent to the required
 * terms (TermsCheckLambda), kind 9 requests the user's account withdrawal.
 */
class CompletionContinuation(private val value: Any?, completion: Continuation<*>?, private val kind: Int) :
    SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {

    override fun create(completion: Continuation<*>, value: Any?): Continuation<Unit> =
        CompletionContinuation(this.value, completion, kind)

    override fun invokeSuspend(result: Any?): Any? {
        ResultSupport.throwOnFailure(result)
        return when (kind) {
            4 -> checkTerms(value as UserProfile)
            9 -> {
                val user = value as OrderSync
                OrderRequest.of(BackendClient.call(user.context, "DELETE", "/account", user.token, null).optString("status"))
            }
            else -> CoroutineErrors.fail("unknown kind $kind")
        }
    }

    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? =
        (create(completion, scope) as CompletionContinuation).invokeSuspend(Unit)
}
