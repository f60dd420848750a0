/*
 * Wraps a RoundedRect as the outline that a shape produces at a given size.
 */
package unnamed;

public final class RoundedOutline extends ShapeOutline {
    public final RoundedRect roundRect;

    public RoundedOutline(RoundedRect roundRect) {
        this.roundRect = roundRect;
    }
}
