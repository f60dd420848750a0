package unnamed;

/** Error texts as the Java-style callers ask for them. */
public final class Errors {
    private Errors() {
    }

    /** The sentence shown when action failed; see ErrorMessages.format. */
    public static String wrap(String action, Throwable failure) {
        return ErrorMessages.format(action, failure);
    }

    public static void duplicateElement(Object element, String message) {
        throw new IllegalArgumentException(message + element);
    }
}
