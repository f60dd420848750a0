/*
 * Keeps the given items array itself, not a copy, with its length as size.
 */
package unnamed;

public final class ObjectList {
    public final Object[] content;
    public final int size;

    public ObjectList(Object... items) {
        content = items;
        size = items.length;
    }
}
