/*
 * Carries a status code and message across a Parcel. writeToParcel writes the int and then the
 * string, and CREATOR reads them back in that same order, so the two must change together.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** The status a SafeParcelableResult carries: a code and its message. */
public final class ResultStatus extends ParcelableBase {
    public static final Parcelable.Creator<ResultStatus> CREATOR = new Parcelable.Creator<ResultStatus>() {
        @Override
        public ResultStatus createFromParcel(Parcel parcel) {
            // Reads the code before the message, which matches the write order in writeToParcel.
            return new ResultStatus(parcel.readInt(), parcel.readString());
        }

        @Override
        public ResultStatus[] newArray(int size) {
            return new ResultStatus[size];
        }
    };

    public final int code;
    public final String message;

    public ResultStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(code);
        parcel.writeString(message);
    }
}
