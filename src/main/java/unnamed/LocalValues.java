/*
 * Looks a composition local up in a node's map. An absent key throws, while a key that is present
 * with a null value answers null.
 */
package unnamed;

import androidx.compose.runtime.CompositionLocal;

public final class LocalValues {
    public static Object currentValueOf(LocalAwareNode node, CompositionLocal<?> local) {
        if (!node.locals.containsKey(local)) {
            throw new IllegalStateException("CompositionLocal " + local + " not present");
        }
        return node.locals.get(local);
    }
}
