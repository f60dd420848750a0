/*
 * A base for collections that give AbstractCollection its iterator and size.
 */
package unnamed;

public abstract class BaseCollection<E> extends java.util.AbstractCollection<E> {
}
