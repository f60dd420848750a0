package unnamed;

import java.util.Iterator;

/** Reads and builds a collection of its kind, one element at a time, from a source of elements. */
public abstract class AdapterBase {
    public final CollectionSource source;

    protected AdapterBase(CollectionSource source) {
        this.source = source;
    }

    public abstract Object newCollection();

    public abstract Object unwrap(Object collection);

    public abstract int sizeOf(Object collection);

    public abstract Object copyOf(Object collection);

    public abstract Iterator iteratorOf(Object collection);

    public abstract int countOf(Object builder);

    public abstract void insertAt(Object builder, int index, Object element);

    public abstract BuilderType createBuilder();
}
