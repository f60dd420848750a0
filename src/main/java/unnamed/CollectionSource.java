package unnamed;

/** Where a collection's elements come from: answers what describes them. */
public interface CollectionSource {
    Object collection();
}
