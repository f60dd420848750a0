/*
 * Holds one shared float constant built from raw IEEE 754 bits.
 */
package unnamed;

public abstract class FloatDefaults {
    public static final float HALF = Float.intBitsToFloat(1056964608);
}
