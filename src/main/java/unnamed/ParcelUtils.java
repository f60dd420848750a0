package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes the safe-parcel layout: a header int of id (low half) and size (high half); a size of 0xFFFF
 * means the size follows as the next int, filled in once the content is written.
 */
public final class ParcelUtils {
    private ParcelUtils() {
    }

    /** Writes a header whose size finishObjectHeader fills in; answers where the content starts. */
    public static int beginObjectHeader(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void writeHeader(Parcel parcel, int id, int size) {
        parcel.writeInt(size << 16 | id);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        if (value != null) {
            int start = beginObjectHeader(parcel, id);
            value.writeToParcel(parcel, flags);
            finishObjectHeader(parcel, start);
        }
    }

    public static void writeIntArray(Parcel parcel, int id, int[] values) {
        if (values != null) {
            int start = beginObjectHeader(parcel, id);
            parcel.writeIntArray(values);
            finishObjectHeader(parcel, start);
        }
    }

    public static boolean equal(Object first, Object second) {
        return Equality.areEqual(first, second);
    }
}
