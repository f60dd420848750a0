/*
 * A HashMap whose set method stores a value and replaces any earlier value under that key.
 */
package unnamed;

public final class SemanticsReceiver extends java.util.HashMap<Object, Object> {
    public void set(Object key, Object value) {
        put(key, value);
    }
}
