/*
 * A base item identified by a key object fixed at construction.
 */
package unnamed;

public class KeyedItem {
    public final Object key;

    public KeyedItem(Object key) {
        this.key = key;
    }
}
