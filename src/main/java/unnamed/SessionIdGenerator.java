/*
 * Makes session ids from random UUIDs with the hyphens stripped, ignoring the current session.
 */
package unnamed;

public final class SessionIdGenerator {
    public String generate(SessionData current) {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }
}
