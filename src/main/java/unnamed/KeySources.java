package unnamed;

import java.util.Set;

/** The keys known from elsewhere that go with each of the KeyMaps' maps. */
public final class KeySources {
    private final Set primaryKeys;
    private final Set secondaryKeys;

    public KeySources(Set primaryKeys, Set secondaryKeys) {
        this.primaryKeys = primaryKeys;
        this.secondaryKeys = secondaryKeys;
    }

    public Set primaryKeys() {
        return primaryKeys;
    }

    public Set secondaryKeys() {
        return secondaryKeys;
    }
}
