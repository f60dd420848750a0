package unnamed;

/** A map SDK failure reported to a map view: the exception behind it and its code. */
public final class MapError extends Exception {
    public int code;

    public MapError(Exception cause) {
        super(cause.getMessage(), cause);
    }
}
