package unnamed;

public final class SizeConversions {
    /** A size of whole pixels (ints packed like floats) as a float size. */
    public static long toFloatSize(long intSize) {
        return SizeUtils.pack((int) (intSize >> 32), (int) intSize);
    }
}
