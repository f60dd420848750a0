/*
 * A stateless singleton that DrawingScope.paint uses when no style is given, and it sets FILL.
 */
package unnamed;

public final class FillStyle extends PaintStyle {
    public static final FillStyle INSTANCE = new FillStyle();

    @Override
    void apply(android.graphics.Paint paint) {
        paint.setStyle(android.graphics.Paint.Style.FILL);
    }
}
