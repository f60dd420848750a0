/*
 * Reads and writes the canvas and packed size straight through the shared DrawParams.
 */
package unnamed;

public final class DrawContextImpl extends Transformer {
    /**
     * This points at the same object, so callers reach it as a Transformer.
     */
    public final Transformer transform = this;

    DrawContextImpl(DrawParams params) {
        super(params);
    }

    public DrawCanvas getCanvas() {
        return params.canvas;
    }

    public long getSize() {
        return params.size;
    }

    public void setSize(long size) {
        params.size = size;
    }
}
