package unnamed;

/** What the application sets up at start, shared with the services that run later. */
public final class AppState {
    public static final Object lock = new Object();
    public static Provider provider;
    public static Reporter reporter;

    private AppState() {
    }

    /** Whether the application has finished its start (provider and reporter are in place). */
    public static boolean isReady() {
        synchronized (lock) {
            return provider != null && reporter != null;
        }
    }
}
