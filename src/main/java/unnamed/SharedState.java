package unnamed;

import android.content.Context;

/** Guards the stored session; a map view also gets one as the state its answers are reported for. */
public class SharedState {
    public static final Object lock = new Object();

    public static AppStorage readSession(Context context) {
        return SessionStore.load(context);
    }
}
