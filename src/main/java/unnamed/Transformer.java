/*
 * Forwards translate and scale calls to the canvas held by the shared DrawParams, splitting the
 * packed pivot into x and y with SizeUtils.
 */
package unnamed;

public class Transformer {
    final DrawParams params;

    Transformer(DrawParams params) {
        this.params = params;
    }

    public void translate(float dx, float dy) {
        params.canvas.translate(dx, dy);
    }

    public void scale(float scaleX, float scaleY, long pivot) {
        params.canvas.scale(scaleX, scaleY, SizeUtils.width(pivot), SizeUtils.height(pivot));
    }
}
