/*
 * Pairs a node handler with a mutable map of composition-local values, which LocalValues reads
 * from.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class LocalAwareNode {
    public final NodeHandler handler;
    public final Map<androidx.compose.runtime.CompositionLocal<?>, Object> locals = new HashMap<>();

    public LocalAwareNode(NodeHandler handler) {
        this.handler = handler;
    }
}
