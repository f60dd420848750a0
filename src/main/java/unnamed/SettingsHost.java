package unnamed;

/** What settings belong to. */
public final class SettingsHost {
}
