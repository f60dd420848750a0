/*
 * Continuation frame that stores the resumed result and calls back into its owner's resume,
 * passing itself.
 */
package unnamed;

public final class SuspendContinuation extends ContinuationFrame {
    public Object result;
    public int label;
    public CompletionHandle completion;
    public final SuspendOwner owner;

    public SuspendContinuation(SuspendOwner owner, CompletionContinuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit and keeps the lower bits, so label 2 becomes 0x80000002.
        this.label |= Integer.MIN_VALUE;
        return this.owner.resume(null, this);
    }
}
