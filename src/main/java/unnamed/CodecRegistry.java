package unnamed;

public final class CodecRegistry {
    /** The codec options used when none are named: every option on. */
    public static final CodecOptions DEFAULT = new CodecOptions(15);

    private CodecRegistry() {
    }
}
