package unnamed;

/**
 * A block run for its result. Callers name its one call run, getKeys or clear; an implementation
 * writes run or getKeys.
 */
public interface KeySupplier {
    default Object run() {
        return getKeys();
    }

    default Object getKeys() {
        return run();
    }

    default void clear() {
        run();
    }
}
