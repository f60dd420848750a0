package unnamed;

import java.util.Map;

/** The two maps whose keys a KeySetProvider answers. */
public final class KeyMaps {
    public final Map primaryMap;
    public final Map secondaryMap;

    public KeyMaps(Map primaryMap, Map secondaryMap) {
        this.primaryMap = primaryMap;
        this.secondaryMap = secondaryMap;
    }
}
