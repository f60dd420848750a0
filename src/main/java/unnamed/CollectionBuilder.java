package unnamed;

/** Describes a collection of the source's elements: kind 1 a list, 2 a hash set, 3 an ordered set. */
public final class CollectionBuilder implements DelegateType, BuilderType {
    public final Object element;
    public final int kind;

    public CollectionBuilder(Object element, int kind) {
        this.element = element;
        this.kind = kind;
    }
}
