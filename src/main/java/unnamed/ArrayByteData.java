package unnamed;

/** ByteData held in an array of its own. */
public final class ArrayByteData extends ByteData {
    final byte[] bytes;

    ArrayByteData(byte[] bytes) {
        this.bytes = bytes;
    }
}
