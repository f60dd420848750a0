/*
 * The outline Shape.rounded gives when its four corner radii sum to zero.
 */
package unnamed;

public final class RectOutline extends ShapeOutline {
}
