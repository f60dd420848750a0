package unnamed;

/** The codec of a settings type, with the options it was made with. */
public final class SettingsCodec {
    public final CodecOptions options;

    public SettingsCodec(CodecOptions options) {
        this.options = options;
    }
}
