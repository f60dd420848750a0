package unnamed;

/** Settings kept for their host. */
public abstract class SettingsBase {
    public final SettingsHost host;

    protected SettingsBase(SettingsHost host) {
        this.host = host;
    }
}
