/*
 * Scale strategy that ignores both sizes and always returns the same packed pair of 1.0f values,
 * so content keeps its size on both axes.
 */
package unnamed;

public final class FixedScale implements ScaleStrategy {
    @Override
    public final long scale(long size, long other) {
        // Both packed halves hold 1.0f, the same scale on either axis.
        long packed = (long) Float.floatToRawIntBits(1.0F) << 32 | Float.floatToRawIntBits(1.0F) & 0xffffffffL;
        int unused = IntDefaults.VALUE;
        return packed;
    }

    @Override
    public final boolean equals(Object other) {
        // Every FixedScale equals every other one, because the value compared is the constant
        // 1.0f; hashCode agrees by hashing that same constant.
        return this == other || (other instanceof FixedScale && Float.compare(1.0F, 1.0F) == 0);
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(1.0F);
    }

    @Override
    public final String toString() {
        return "FixedScale(value=1.0)";
    }
}
