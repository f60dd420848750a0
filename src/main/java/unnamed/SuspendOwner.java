/*
 * Runs a two-state machine. Label 0 starts awaiting the handle's deferred value and returns
 * COROUTINE_SUSPENDED if it must wait. A resume with label 1 checks the result for failure. The
 * value is then stored in received.
 */
package unnamed;

import kotlin.coroutines.Continuation;

/** Waits for a handle's value and keeps it: a suspend function's state machine, its frame a SuspendContinuation. */
public final class SuspendOwner {
    public volatile Object received;

    public Object resume(CompletionHandle handle, Continuation<?> continuation) {
        SuspendContinuation frame;
        // A frame whose sign bit is set is being resumed, and clearing the bit restores its label.
        // Otherwise a new frame wraps the caller's continuation.
        if (continuation instanceof SuspendContinuation && (((SuspendContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (SuspendContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new SuspendContinuation(this, (CompletionContinuation) continuation);
        }
        Object result = frame.result;
        switch (frame.label) {
            case 0:
                frame.label = 1;
                result = handle.value.await(frame);
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return result;
                }
                break;
            case 1:
                ResultSupport.throwOnFailure(result);
                break;
            default:
                CoroutineErrors.fail("call to 'resume' before 'invoke' with coroutine");
        }
        received = result;
        return result;
    }
}
