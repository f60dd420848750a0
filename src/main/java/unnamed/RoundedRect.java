/*
 * A RectF bounds plus four corner radii.
 */
package unnamed;

/** A rectangle with corner radii (x and y packed like sizes). */
public final class RoundedRect extends android.graphics.RectF {
    /**
     * Each radius is a long holding float bits: SizeUtils.width reads the x radius and
     * SizeUtils.height reads the y radius. The constructor stores them as given.
     */
    public final long topLeftRadius;
    public final long topRightRadius;
    public final long bottomRightRadius;
    public final long bottomLeftRadius;

    public RoundedRect(float left, float top, float right, float bottom,
                       long topLeftRadius, long topRightRadius, long bottomRightRadius, long bottomLeftRadius) {
        super(left, top, right, bottom);
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomRightRadius = bottomRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
    }
}
