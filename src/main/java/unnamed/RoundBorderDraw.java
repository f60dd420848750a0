package unnamed;

import android.graphics.Canvas;

/**
 * Draws the content, then the border of a rounded rectangle of one corner radius: filled when the stroke fills it,
 * filled outside the inner rectangle when the radius is under half the stroke, else stroked inside the outline.
 */
public record RoundBorderDraw(boolean fillArea, ColorBrush brush, long cornerRadius, float halfStroke, float strokeWidth,
                              long topLeft, long borderSize, StrokeStyle stroke) implements SuspendingSource {
    @Override
    public Object invoke(Object o) {
        DrawingScope scope = (DrawingScope) o;
        scope.drawContent();
        long size = scope.getSize();
        if (fillArea) {
            scope.drawRoundRect(brush, 0L, size, cornerRadius, null);
        } else if (SizeUtils.width(cornerRadius) < halfStroke) {
            Canvas canvas = scope.params.canvas;
            canvas.save();
            canvas.clipOutRect(strokeWidth, strokeWidth, SizeUtils.width(size) - strokeWidth, SizeUtils.height(size) - strokeWidth);
            scope.drawRoundRect(brush, 0L, size, cornerRadius, null);
            canvas.restore();
        } else {
            scope.drawRoundRect(brush, topLeft, borderSize, CoreUtils.shrinkRadius(halfStroke, cornerRadius), stroke);
        }
        return UnitValue.INSTANCE;
    }
}
