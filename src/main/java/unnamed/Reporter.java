package unnamed;

import android.content.Context;
import android.util.Log;

/** Reports problems the app meets but carries on from, to the device log. */
public final class Reporter {
    public static final String TAG = "RightRepair";
    public final int kind;
    public final Context context;

    public Reporter(int kind, Context context) {
        this.kind = kind;
        this.context = context;
    }

    public static void report(String message) {
        Log.w(TAG, message);
    }
}
