/*
 * Raises an illegal-state error with the given message through CoroutineErrors.
 */
package unnamed;

public final class StateChecks {
    public static void illegalState(String message) {
        CoroutineErrors.throwIllegalState(message);
    }
}
