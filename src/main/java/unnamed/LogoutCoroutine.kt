/*
 * Ends the current user's session as a resumable state machine. It first checks that a stored user
 * and a valid session exist, then runs a request for that user on the IO dispatcher and wraps any
 * error as a ResultFailure. A successful OrderRequest decides whether local data is cleared at
 * once or through a suspending clearAfter call. After that the user, token and lock are dropped
 * and a status-specific message is posted.
 */
package unnamed

import android.content.Context
import java.io.Serializable

class LogoutCoroutine(
    completion: Continuation<Unit>?,
    val scope: CoroutineScope,
    val session: Session,
    val sessionLock: KeySupplier,
    val tokenManager: RemoteConfig,
    val listener: Store,
    val appContext: Context
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Copies every constructor value into a new instance and keeps the scope argument as receiver,
     * so invoke always starts from label 0.
     */
    override fun create(completion: Continuation<*>, value: Any?): Continuation<Unit> {
        val coroutine = LogoutCoroutine(completion as Continuation<Unit>, scope, session, sessionLock, tokenManager, listener, appContext)
        coroutine.receiver = value
        return coroutine
    }

    override fun invokeSuspend(result: Any?): Any? {
        val receiverScope = receiver as CoroutineScope
        val unit = Unit
        var session = session
        var context = appContext
        var messageScope = scope
        var messageListener = listener
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val user: OrderSync
        val outcome: Serializable?
        lateinit var status: OrderRequest
        var keepData = 0
        lateinit var tokenManager: RemoteConfig
        lateinit var sessionLock: KeySupplier
        var cleanupResult: Any? = null
        var cleanupAwaited = false
        // Label 0 starts the work, label 1 resumes after the IO request, and label 2 resumes after
        // clearAfter; any other label fails.
        when (label) {
            0 -> {
                ResultSupport.throwOnFailure(result)
                val storedUser = CoroutineUtilsKt.initUser(context).currentUser
                // Without a stored user, or with an invalid session, only a fixed message is
                // posted and nothing is cleared.
                if (storedUser == null || !CoroutineUtilsKt.isValid(context, session)) {
                    UiMessages.postResult(scope, listener, "\ud604\uc7ac \ub85c\uadf8\uc778 \uc138\uc158\uc744 \ud655\uc778\ud558\uc9c0 \ubabb\ud588\uc2b5\ub2c8\ub2e4.")
                    return unit
                }
                user = storedUser
                // Errors from the IO request, including ones thrown directly by withContext,
                // become a ResultFailure instead of escaping, so the failure message below is
                // posted for them.
                outcome = try {
                    receiver = receiverScope
                    savedUser = storedUser
                    savedResult = null
                    label = 1
                    val deleted = CoroutineBuilders.withContext(IoDispatcher.default, CompletionContinuation(storedUser, null, 9), this)
                    if (deleted === suspended) {
                        return suspended
                    }
                    deleted as OrderRequest
                } catch (e: Throwable) {
                    ResultFailure(e)
                }
            }
            1 -> {
                user = savedUser
                outcome = try {
                    ResultSupport.throwOnFailure(result)
                    result as OrderRequest
                } catch (e: Throwable) {
                    ResultFailure(e)
                }
            }
            2 -> {
                keepData = savedKeepData
                status = savedStatus
                messageListener = savedListener
                messageScope = savedScope
                sessionLock = savedSessionLock
                tokenManager = savedTokenManager
                session = savedSession
                context = savedContext
                outcome = savedResult
                user = savedUser
                // A failure from the awaited cleanup is thrown here, outside any try, so it leaves
                // the coroutine without posting a message.
                ResultSupport.throwOnFailure(result)
                cleanupResult = result
                cleanupAwaited = true
            }
            else -> {
                CoroutineErrors.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        if (outcome !is ResultFailure) {
            var dataCleared = false
            if (!cleanupAwaited) {
                status = outcome as OrderRequest
                val pending = OrderRequest.PENDING_CONFIRMATION
                // keepData is 1 for every status except PENDING_CONFIRMATION, and it matches the
                // flag later given to scheduleClear. For example, a non-pending status clears with
                // true at once, while a pending one waits on clearAfter and falls back to clearing
                // with false.
                keepData = if (status != pending) 1 else 0
                tokenManager = this.tokenManager
                sessionLock = this.sessionLock
                if (status != pending) {
                    dataCleared = LocalDataCleaner.clearLocalData(context, session, true)
                } else {
                    receiver = receiverScope
                    savedUser = user
                    savedResult = outcome
                    savedContext = context
                    savedSession = session
                    savedTokenManager = tokenManager
                    savedSessionLock = sessionLock
                    savedScope = messageScope
                    savedListener = messageListener
                    savedStatus = status
                    savedKeepData = keepData
                    label = 2
                    // clearAfter receives a SessionRefreshTask built from the token manager and
                    // session; if it suspends, label 2 restores the saved locals and continues
                    // below.
                    cleanupResult = LocalDataCleaner.clearAfter(context, session, SessionRefreshTask(tokenManager, session, 3), this)
                    if (cleanupResult === suspended) {
                        return suspended
                    }
                    cleanupAwaited = true
                }
            }
            if (cleanupAwaited) {
                // A failed awaited cleanup falls back to clearing directly
                dataCleared = cleanupResult as Boolean || LocalDataCleaner.clearLocalData(context, session, false)
            }
            // These three steps run for every successful status, whether or not local data was
            // cleared.
            UserSessions.remove(user)
            tokenManager.forget(session)
            sessionLock.clear()
            // The message is chosen by ordinal, so the order of the OrderRequest constants
            // matters; an ordinal above 2 throws.
            val message = when (status.ordinal) {
                0 -> "\ud68c\uc6d0 \ud0c8\ud1f4 \uc694\uccad\uc774 \uc811\uc218\ub418\uc5c8\uc2b5\ub2c8\ub2e4. \ub0a8\uc740 \uc815\ub9ac\ub294 \uc548\uc804\ud558\uac8c \uc790\ub3d9 \ucc98\ub9ac\ub429\ub2c8\ub2e4."
                1 -> "\ud68c\uc6d0 \ud0c8\ud1f4\uac00 \uc644\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4."
                2 -> "\ud0c8\ud1f4 \uc694\uccad \uacb0\uacfc\ub97c \ud655\uc778 \uc911\uc785\ub2c8\ub2e4. \uacc4\uc815\uc774 \uc720\uc9c0\ub418\uba74 \ub2e4\uc2dc \ub85c\uadf8\uc778\ud574 \uc694\uccad\ud560 \uc218 \uc788\uc2b5\ub2c8\ub2e4."
                else -> throw NoWhenBranchMatchedException()
            }
            // When neither clearing path succeeded, clearing is scheduled with keepData as its
            // flag, and a fixed suffix is appended to the message.
            if (!dataCleared) {
                try {
                    LocalDataCleaner.scheduleClear(context, session, keepData != 0)
                } catch (e: Throwable) {
                    // The result message is shown even if scheduling fails
                }
                UiMessages.postResult(messageScope, messageListener, message + " \uae30\uae30 \ub370\uc774\ud130 \uc815\ub9ac\ub3c4 \ubc31\uadf8\ub77c\uc6b4\ub4dc\uc5d0\uc11c \ub9c8\ubb34\ub9ac\ud569\ub2c8\ub2e4.")
            } else {
                UiMessages.postResult(messageScope, messageListener, message)
            }
        }
        val failure = Results.exceptionOrNull(outcome)
        if (failure != null) {
            UiMessages.postResult(scope, listener, ErrorMessages.format("\ud68c\uc6d0 \ud0c8\ud1f4", failure))
        }
        return unit
    }

    /**
     * Builds a fresh instance through create and runs it from label 0.
     */
    override fun invoke(value: CoroutineScope, completion: Continuation<Unit>): Any? =
        (create(completion, value) as LogoutCoroutine).invokeSuspend(Unit)

    /**
     * The saved fields hold the locals across the clearAfter suspension; they are written only
     * before label 2 is set and read only in label 2.
     */
    lateinit var savedScope: CoroutineScope
    lateinit var savedListener: Store
    lateinit var savedStatus: OrderRequest
    var savedKeepData = 0
    var label = 0
    var receiver: Any? = null
    lateinit var savedUser: OrderSync
    var savedResult: Serializable? = null
    lateinit var savedContext: Context
    lateinit var savedSession: Session
    lateinit var savedTokenManager: RemoteConfig
    lateinit var savedSessionLock: KeySupplier
}
