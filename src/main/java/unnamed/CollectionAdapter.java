/*
 * Adapts one of three java.util collection kinds, chosen by the variant number, to the AdapterBase
 * operations: creating an empty collection, sizing it, iterating it and inserting into it. Variant
 * 0 means ArrayList, 1 means HashSet, and any other value means LinkedHashSet, and every switch
 * follows that mapping, so a collection passed in must match the variant or the cast throws
 * ClassCastException. The constructor also builds a single CollectionBuilder over the source's
 * collection, and createBuilder hands back that instance each time.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Objects;

public final class CollectionAdapter extends AdapterBase {
    /**
     * Selects the concrete collection kind; fixed at construction and read by every switch below.
     */
    public final int variant;
    /**
     * Built once in the constructor and returned by createBuilder, so all callers share this one
     * instance.
     */
    public final DelegateType delegate;

    @Override
    public final Object newCollection() {
        switch (variant) {
            case 0:
                return new ArrayList();
            case 1:
                return new HashSet();
            default:
                return new LinkedHashSet();
        }
    }

    @Override
    public final Object unwrap(Object collection) {
        throw null;
    }

    /**
     * The builder mode differs from the variant: variant 1 gives mode 2, variant 2 gives mode 3,
     * and 0 or any other value gives mode 1. A null source.collection() makes requireNonNull throw
     * NullPointerException.
     */
    public CollectionAdapter(CollectionSource source, int variant) {
        super(source);
        this.variant = variant;
        switch (variant) {
            case 1:
                this.delegate = new CollectionBuilder(Objects.requireNonNull(source.collection()), 2);
                return;
            case 2:
                this.delegate = new CollectionBuilder(Objects.requireNonNull(source.collection()), 3);
                return;
            default:
                this.delegate = new CollectionBuilder(Objects.requireNonNull(source.collection()), 1);
                return;
        }
    }

    @Override
    public final int sizeOf(Object collection) {
        switch (variant) {
            case 0:
                return ((ArrayList) collection).size();
            case 1:
                return ((HashSet) collection).size();
            default:
                {
                    AbstractCollection set = (LinkedHashSet) collection;
                    return set.size();
                }
        }
    }

    @Override
    public final Object copyOf(Object collection) {
        switch (variant) {
            case 0:
                return (ArrayList) collection;
            case 1:
                return (HashSet) collection;
            default:
                return (LinkedHashSet) collection;
        }
    }

    @Override
    public final Iterator iteratorOf(Object collection) {
        return ((Collection)collection).iterator();
    }

    /**
     * Works for all three variants because each of them is a Collection.
     */
    @Override
    public final int countOf(Object builder) {
        return ((Collection)builder).size();
    }

    /**
     * Only the ArrayList variant uses index; the set variants ignore it and add the element
     * wherever the set puts it, and a duplicate leaves a set unchanged. For example, inserting "a"
     * at index 0 into ["b"] gives ["a", "b"] for variant 0, but {"b", "a"} in insertion order for
     * the LinkedHashSet variant.
     */
    @Override
    public final void insertAt(Object builder, int index, Object element) {
        switch (variant) {
            case 0:
                ((ArrayList) builder).add(index, element);
                return;
            case 1:
                ((HashSet) builder).add(element);
                return;
            default:
                {
                    AbstractCollection set = (LinkedHashSet) builder;
                    set.add(element);
                    return;
                }
        }
    }

    @Override
    public final BuilderType createBuilder() {
        return (CollectionBuilder)this.delegate;
    }
}
