/*
 * A SettingsBase subclass that shares one default SettingsCodec built from CodecRegistry.DEFAULT.
 */
package unnamed;

public final class DefaultSettings extends SettingsBase {

    public static final SettingsCodec defaultValue = new SettingsCodec(CodecRegistry.DEFAULT);

    public DefaultSettings(SettingsHost host) {
        super(host);
    }
}
