/*
 * Holds the SessionIdGenerator that makes new session ids.
 */
package unnamed;

public final class SessionDataSerializer {
    public final SessionIdGenerator idGenerator = new SessionIdGenerator();
}
