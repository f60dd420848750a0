package unnamed;

/** Where a collection's elements come from: holds what describes them. */
public final class CollectionSource {
    private final Object collection;

    public CollectionSource(Object collection) {
        this.collection = collection;
    }

    public Object collection() {
        return collection;
    }
}
