/*
 * Mutable holder for a border's path, bitmap, canvas and draw scope.
 */
package unnamed;

public final class BorderCache {
    public PathImpl path;
    public BitmapImage bitmap;
    public BitmapCanvas canvas;
    public CanvasScope drawScope;
}
