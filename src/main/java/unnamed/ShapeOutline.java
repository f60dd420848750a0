package unnamed;

/** The outline of a shape at a size: a RectOutline, RoundedOutline or GenericOutline. */
public abstract class ShapeOutline {
}
