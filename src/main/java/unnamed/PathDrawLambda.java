package unnamed;

/** Draws the content, then fills a path with a brush: kind 4 a generic outline's path, kind 3 a path. */
public record PathDrawLambda(Object path, int kind, ColorBrush brush) implements SuspendingSource {
    @Override
    public Object invoke(Object o) {
        DrawingScope scope = (DrawingScope) o;
        scope.drawContent();
        PathImpl filled = kind == 4 ? ((GenericOutline) path).path : (PathImpl) path;
        scope.params.canvas.drawPath(filled.androidPath, DrawingScope.paint(brush, null));
        return UnitValue.INSTANCE;
    }
}
