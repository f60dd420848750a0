package unnamed;

/** The tag shared by default. */
public final class FlagBundle {
    public static final FlagBundle INSTANCE = new FlagBundle();

    private FlagBundle() {
    }
}
