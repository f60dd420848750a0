/*
 * Composite key of two key objects and a string, compared field by field, with the hash stored at
 * construction.
 */
package unnamed;

import java.util.Arrays;

public final class TripleKey {
    public final PrimaryKey first;
    public final SecondaryKey second;
    public final String third;
    public final int hash;

    public TripleKey(PrimaryKey first, SecondaryKey second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
        // The hash is computed once from all three fields, and Arrays.hashCode accepts nulls. It
        // stays correct only while those objects keep their own hashes unchanged.
        this.hash = Arrays.hashCode(new Object[]{first, second, third});
    }

    @Override
    public final boolean equals(Object other) {
        if (other == null) return false;
        if (other == this) return true;
        if (!(other instanceof TripleKey)) return false;
        TripleKey that = (TripleKey) other;
        // Equal keys have equal fields, which agrees with the stored hash built from the same
        // three fields.
        return ParcelUtils.equal(this.first, that.first)
                && ParcelUtils.equal(this.second, that.second)
                && ParcelUtils.equal(this.third, that.third);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
