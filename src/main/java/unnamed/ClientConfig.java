/*
 * Holds configure blocks in a mutable HashMap, keyed by any object.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class ClientConfig {
    public final Map<Object, SuspendingSource> pluginConfigs = new HashMap<>();
}
