/*
 * A base for maps that give AbstractMap its entrySet.
 */
package unnamed;

public abstract class BaseMap<K, V> extends java.util.AbstractMap<K, V> {
}
