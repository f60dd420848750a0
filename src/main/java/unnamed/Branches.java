/*
 * Throws Kotlin's NoWhenBranchMatchedException when a when has no matching case.
 */
package unnamed;

public final class Branches {
    public static void unreachable() {
        throw new kotlin.NoWhenBranchMatchedException();
    }
}
