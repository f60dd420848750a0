package unnamed;

/** A config as read: its name, label, whether it is partial, its version, payload and flag groups. */
public final class ConfigRecord {
    public final String name;
    public final String label;
    public final boolean partial;
    public final long version;
    public final byte[] payload;
    public final FlagGroup[] groups;

    public ConfigRecord(String name, String label, boolean partial, long version, byte[] payload, FlagGroup[] groups) {
        this.name = name;
        this.label = label;
        this.partial = partial;
        this.version = version;
        this.payload = payload;
        this.groups = groups;
    }
}
