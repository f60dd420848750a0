package unnamed;

/** The options a SettingsCodec is made with, as bit flags. */
public final class CodecOptions {
    public final int flags;

    public CodecOptions(int flags) {
        this.flags = flags;
    }
}
