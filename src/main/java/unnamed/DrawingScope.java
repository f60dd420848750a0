package unnamed;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/** Draws on its params' canvas; content draws the node's own content. */
public class DrawingScope {
    public final DrawParams params = new DrawParams();
    public final DrawContextImpl context = new DrawContextImpl(params);
    public Runnable content;

    public long getSize() {
        return params.size;
    }

    public long getCenter() {
        return SizeUtils.pack(SizeUtils.width(params.size) / 2, SizeUtils.height(params.size) / 2);
    }

    public void drawContent() {
        if (content != null) {
            content.run();
        }
    }

    static Paint paint(ColorBrush brush, PaintStyle style) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (brush != null) {
            paint.setColor((int) brush.color);
        }
        (style == null ? FillStyle.INSTANCE : style).apply(paint);
        return paint;
    }

    void drawRect(Paint paint, long topLeft, long size) {
        float left = SizeUtils.width(topLeft);
        float top = SizeUtils.height(topLeft);
        params.canvas.drawRect(left, top, left + SizeUtils.width(size), top + SizeUtils.height(size), paint);
    }

    void drawRoundRect(ColorBrush brush, long topLeft, long size, long radius, PaintStyle style) {
        float left = SizeUtils.width(topLeft);
        float top = SizeUtils.height(topLeft);
        params.canvas.drawRoundRect(left, top, left + SizeUtils.width(size), top + SizeUtils.height(size),
                SizeUtils.width(radius), SizeUtils.height(radius), paint(brush, style));
    }

    /** A default-argument mask's paint: alphaBit set keeps full alpha; the blend mode, left out of the arguments, is Clear unless clearBit is set. */
    private static Paint paint(ColorBrush brush, PaintStyle style, float alpha, int mask, int alphaBit, int clearBit) {
        Paint paint = paint(brush, style);
        if ((mask & alphaBit) == 0) {
            paint.setAlpha(Math.round(alpha * paint.getAlpha()));
        }
        if ((mask & clearBit) == 0) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return paint;
    }

    /** drawRect(color, topLeft, size, alpha, ...) with its mask: 8 default alpha, 64 default blend mode. */
    public static void drawRectDefault(DrawingScope scope, long color, long topLeft, long size, float alpha, int mask) {
        scope.drawRect(paint(new ColorBrush(color), null, alpha, mask, 8, 64), topLeft, size);
    }

    /** drawPath(path, brush, alpha, style, ...) with its mask: 4 default alpha, 8 fill, 32 default blend mode. */
    public static void drawPathDefault(DrawingScope scope, PathImpl path, ColorBrush brush, float alpha, PaintStyle style, int mask) {
        scope.params.canvas.drawPath(path.androidPath, paint(brush, (mask & 8) != 0 ? null : style, alpha, mask, 4, 32));
    }
}
