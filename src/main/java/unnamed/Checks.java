/*
 * Answers value unchanged, or throws a NullPointerException without a message when it is null.
 */
package unnamed;

public final class Checks {
    private Checks() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
