/*
 * Float.compare equality, so NaN equals NaN but 0.0f and -0.0f differ.
 */
package unnamed;

public final class DpUtils {
    public static boolean equal(float first, float second) {
        return Float.compare(first, second) == 0;
    }
}
