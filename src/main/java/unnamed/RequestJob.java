/*
 * Ends the inherited job exceptionally with the cause passed to fail.
 */
package unnamed;

public final class RequestJob extends CompletionJob {
    public void fail(Throwable cause) {
        job.completeExceptionally(cause);
    }
}
