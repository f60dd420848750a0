package unnamed;

import android.content.Context;

/** Starts the map SDK: keeps the application context and the app key and sets the environment. */
public final class SdkInitializer {
    public static Context context;
    public static String appKey;

    private SdkInitializer() {
    }

    /** sandbox picks the sandbox phase; otherwise the map runs against the real one. Loads the map engine. */
    public static void initialize(Context context, String appKey, boolean sandbox) {
        System.loadLibrary("kakaomap");
        SdkInitializer.context = context.getApplicationContext();
        SdkInitializer.appKey = appKey;
        MapEnvironment.current = new MapEnvironment(sandbox ? 4 : 1);
    }
}
