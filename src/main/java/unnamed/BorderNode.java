package unnamed;

/** A border: width in dp, brush and shape; cache keeps its path and bitmap between draws. */
public final class BorderNode {
    public final float width;
    public final ColorBrush brush;
    public final Shape shape;
    public BorderCache cache;

    public BorderNode(float width, ColorBrush brush, Shape shape) {
        this.width = width;
        this.brush = brush;
        this.shape = shape;
    }
}
