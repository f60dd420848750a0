package unnamed;

import android.content.Context;

/** The application context handed to the app's parts, with the kind it was made for. */
public final class Provider {
    public final Context context;
    public final int kind;

    public Provider(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }
}
