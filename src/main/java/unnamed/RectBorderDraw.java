/*
 * Draws the scope's content first, then over it a rectangle at topLeft of the given size, in brush
 * and style.
 */
package unnamed;

public record RectBorderDraw(ColorBrush brush, long topLeft, long size, PaintStyle style) implements SuspendingSource {
    @Override
    public Object invoke(Object o) {
        DrawingScope scope = (DrawingScope) o;
        scope.drawContent();
        scope.drawRect(DrawingScope.paint(brush, style), topLeft, size);
        return UnitValue.INSTANCE;
    }
}
