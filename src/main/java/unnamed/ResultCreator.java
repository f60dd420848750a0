/*
 * Reads a header-prefixed object: the outer header gives where it ends, then each field header
 * gives its id and length. After every field the parser jumps to that field's end, so unknown ids
 * or unread bytes never shift the next field.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a SafeParcelableResult back from the safe-parcel layout, skipping the fields it does not know. */
public final class ResultCreator implements Parcelable.Creator<SafeParcelableResult> {
    public final int kind;

    public ResultCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public SafeParcelableResult createFromParcel(Parcel parcel) {
        int end = contentEnd(parcel, parcel.readInt());
        ResultStatus status = null;
        boolean flag1 = false;
        boolean flag2 = false;
        int[] ints1 = null;
        int count = 0;
        int[] ints2 = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            int fieldEnd = contentEnd(parcel, header);
            // The low 16 bits are the field id; ids 1 to 6 fill the constructor's arguments in
            // order, and fields never seen keep null, false or 0.
            switch (header & 0xFFFF) {
                case 1:
                    status = ResultStatus.CREATOR.createFromParcel(parcel);
                    break;
                case 2:
                    flag1 = parcel.readInt() != 0;
                    break;
                case 3:
                    flag2 = parcel.readInt() != 0;
                    break;
                case 4:
                    ints1 = parcel.createIntArray();
                    break;
                case 5:
                    count = parcel.readInt();
                    break;
                case 6:
                    ints2 = parcel.createIntArray();
                    break;
                default:
                    break;
            }
            parcel.setDataPosition(fieldEnd);
        }
        parcel.setDataPosition(end);
        return new SafeParcelableResult(status, flag1, flag2, ints1, count, ints2);
    }

    /** Where the content behind the header just read ends. */
    private static int contentEnd(Parcel parcel, int header) {
        // The high 16 bits are the length; 0xFFFF means it is in the next int, read before
        // dataPosition so the length counts from after it. Example: header 0x00040002 gives field
        // 2 and length 4.
        int size = header >>> 16;
        if (size == 0xFFFF) {
            size = parcel.readInt();
        }
        return parcel.dataPosition() + size;
    }

    @Override
    public SafeParcelableResult[] newArray(int size) {
        return new SafeParcelableResult[size];
    }
}
