package unnamed;

/** The renderer: what is drawn ends in android.graphics.Canvas, on its bitmap. */
public class DrawCanvas extends android.graphics.Canvas {
    public DrawCanvas(android.graphics.Bitmap bitmap) {
        super(bitmap);
    }
}
