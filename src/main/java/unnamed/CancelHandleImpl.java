/*
 * Cancels the job inherited from CompletionJob with the given cause.
 */
package unnamed;

public final class CancelHandleImpl extends CompletionJob implements CancelHandle {
    @Override
    public void cancel(java.util.concurrent.CancellationException cause) {
        job.cancel(cause);
    }
}
