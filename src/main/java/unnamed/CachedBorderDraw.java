package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Draws the content, then the cached border bitmap (image.value) at the outline's bounds, tinted when tint is set. */
public record CachedBorderDraw(Bounds bounds, Holder image, long imageSize, TintFilter tint, int mask) implements SuspendingSource {
    @Override
    public Object invoke(Object o) {
        DrawingScope scope = (DrawingScope) o;
        scope.drawContent();
        Canvas canvas = scope.params.canvas;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(tint);
        Rect area = new Rect(0, 0, (int) (imageSize >> 32), (int) imageSize);
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.drawBitmap(((BitmapImage) image.value).bitmap, area, area, paint);
        canvas.restore();
        return UnitValue.INSTANCE;
    }
}
