package unnamed;

import java.util.Arrays;

/** Bytes that do not change once made. */
public abstract class ByteData {
    public static ArrayByteData copyOf(byte[] bytes, int offset, int length) {
        return new ArrayByteData(Arrays.copyOfRange(bytes, offset, offset + length));
    }
}
