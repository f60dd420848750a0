package unnamed;

/** Hands on the record a message is made from. */
public final class FlagSource {
    private final Object value;

    public FlagSource(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
