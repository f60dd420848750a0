/*
 * A RectF with nothing added, used as a bounds type of its own.
 */
package unnamed;

public final class Bounds extends android.graphics.RectF {
}
