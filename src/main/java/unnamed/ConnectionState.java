/*
 * A single flag that threads can read and write without locking.
 */
package unnamed;

public final class ConnectionState {
    public volatile boolean ioFailed;
}
