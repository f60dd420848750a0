package unnamed;

/** What a drawing scope draws with; size is packed floats. */
public final class DrawParams {
    public DensityInfo density;
    public LayoutDir layoutDirection;
    public DrawCanvas canvas;
    public long size;

    public long size() {
        return size;
    }

    public LayoutDir getLayoutDirection() {
        return layoutDirection;
    }
}
