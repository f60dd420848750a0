package unnamed;

/** A group of a config's flags, with the names the group carries. */
public final class FlagGroup {
    public final FlagEntry[] entries;
    public final String[] names;

    public FlagGroup(FlagEntry[] entries, String[] names) {
        this.entries = entries;
        this.names = names;
    }
}
