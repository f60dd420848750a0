/*
 * Immutable result holder written to a Parcel as numbered fields between an opening object header
 * and its close, with CREATOR coming from a ResultCreator.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelableResult extends ParcelableBase {
    public static final Parcelable.Creator<SafeParcelableResult> CREATOR = new ResultCreator(11);

    public final ResultStatus status;

    public final int[] ints1;

    public final int[] ints2;

    public final int count;

    public final boolean flag1;

    public final boolean flag2;

    /**
     * The parameter order differs from the field numbering in writeToParcel: the two flags come
     * before ints1, and count comes between the two arrays.
     */
    public SafeParcelableResult(ResultStatus status, boolean flag1, boolean flag2, int[] ints1, int count, int[] ints2) {
        this.status = status;
        this.flag1 = flag1;
        this.flag2 = flag2;
        this.ints1 = ints1;
        this.count = count;
        this.ints2 = ints2;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Field ids 1 to 6 are written in order: status, flag1, flag2, ints1, count and ints2. Any
        // reader must use the same ids and types, so changing one breaks reading.
        int beginObjectHeader = ParcelUtils.beginObjectHeader(parcel, 20293);
        ParcelUtils.writeParcelable(parcel, 1, status, i);
        // Each primitive field gets a header with a length of 4, the byte size of the int that
        // follows, and booleans go out as 1 or 0.
        ParcelUtils.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.flag1 ? 1 : 0);
        ParcelUtils.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.flag2 ? 1 : 0);
        ParcelUtils.writeIntArray(parcel, 4, ints1);
        ParcelUtils.writeHeader(parcel, 5, 4);
        parcel.writeInt(this.count);
        ParcelUtils.writeIntArray(parcel, 6, ints2);
        // The offset returned by beginObjectHeader must be passed back here to close the same
        // object.
        ParcelUtils.finishObjectHeader(parcel, beginObjectHeader);
    }
}
