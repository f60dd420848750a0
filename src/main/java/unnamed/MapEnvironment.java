package unnamed;

/** The map SDK's environment: its phase, 1 real, 2 alpha, 3 beta, 4 sandbox. */
public final class MapEnvironment {
    public static volatile MapEnvironment current;

    public final int phase;

    public MapEnvironment(int phase) {
        this.phase = phase;
    }
}
