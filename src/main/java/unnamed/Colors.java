/*
 * copyWithAlpha keeps the low 24 RGB bits and sets alpha to round(alpha*255); for example, 0.5
 * gives 0x80.
 */
package unnamed;

/** Colors as longs holding ARGB. */
public final class Colors {
    public static final long BLACK = 0xFF000000L;

    public static long copyWithAlpha(float alpha, long color) {
        return (long) Math.round(alpha * 255) << 24 | color & 0xFFFFFFL;
    }
}
