/*
 * Each method always throws with the given message: fail and throwIllegalState throw an
 * IllegalStateException, and throwIllegalArgument throws an IllegalArgumentException. fail ends
 * the state machines' unknown-kind branches.
 */
package unnamed;

/** The exceptions that compiled Kotlin throws for broken state. */
public final class CoroutineErrors {
    private CoroutineErrors() {
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }
}
