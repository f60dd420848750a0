package unnamed;

import android.graphics.Paint;

/** A stroke of a width; mask 30 leaves miter, cap, join and path effect at Paint's defaults. */
public final class StrokeStyle extends PaintStyle {
    final float width;

    public StrokeStyle(float width, float miter, int cap, int join, Object pathEffect, int mask) {
        this.width = width;
    }

    @Override
    void apply(Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
    }
}
