package unnamed;

/** A shape: its outline for a size (packed floats), layout direction and density. */
public interface Shape {
    ShapeOutline createOutline(long size, LayoutDir layoutDirection, DensityInfo density);

    /** Corners rounded by radii in pixels (top left, top right, bottom right, bottom left); a rectangle if all are 0. */
    static Shape rounded(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return (size, layoutDirection, density) -> topLeft + topRight + bottomRight + bottomLeft == 0 ? new RectOutline()
                : new RoundedOutline(new RoundedRect(0, 0, SizeUtils.width(size), SizeUtils.height(size),
                SizeUtils.pack(topLeft, topLeft), SizeUtils.pack(topRight, topRight),
                SizeUtils.pack(bottomRight, bottomRight), SizeUtils.pack(bottomLeft, bottomLeft)));
    }

    static Shape of(PathImpl path) {
        return (size, layoutDirection, density) -> new GenericOutline(path);
    }
}
