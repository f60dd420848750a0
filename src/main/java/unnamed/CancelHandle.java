/*
 * Something that can be cancelled with a given CancellationException cause.
 */
package unnamed;

public interface CancelHandle {
    void cancel(java.util.concurrent.CancellationException cause);
}
