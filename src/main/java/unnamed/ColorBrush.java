/*
 * A brush of one solid color, held as a long.
 */
package unnamed;

public final class ColorBrush {
    public final long color;

    public ColorBrush(long color) {
        this.color = color;
    }
}
