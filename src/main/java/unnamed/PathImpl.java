package unnamed;

import android.graphics.Path;
import android.graphics.RectF;

/** A path on android.graphics.Path; bounds is the rectangle it keeps for adding rectangles. */
public final class PathImpl {
    public final Path androidPath = new Path();
    public RectF bounds;

    public void reset() {
        androidPath.reset();
    }

    public Bounds getBounds() {
        Bounds bounds = new Bounds();
        androidPath.computeBounds(bounds, true);
        return bounds;
    }

    /** Makes this path first combined with second by the operation (Path.Op's order: 0 is difference). */
    public void combine(PathImpl first, PathImpl second, int operation) {
        androidPath.op(first.androidPath, second.androidPath, Path.Op.values()[operation]);
    }

    public static void addRoundRect(PathImpl path, RoundedRect rect) {
        long[] corners = {rect.topLeftRadius, rect.topRightRadius, rect.bottomRightRadius, rect.bottomLeftRadius};
        float[] radii = new float[8];
        for (int i = 0; i < 4; i++) {
            radii[2 * i] = SizeUtils.width(corners[i]);
            radii[2 * i + 1] = SizeUtils.height(corners[i]);
        }
        path.androidPath.addRoundRect(rect, radii, Path.Direction.CCW);
    }
}
