/*
 * A kind of outline whose shape is given by a path.
 */
package unnamed;

public final class GenericOutline extends ShapeOutline {
    public final PathImpl path;

    public GenericOutline(PathImpl path) {
        this.path = path;
    }
}
