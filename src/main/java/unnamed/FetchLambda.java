package unnamed;

/** A block of several kinds. Kind 22 fetches its value from its source. */
public final class FetchLambda implements KeySupplier {
    public final SuspendingSource source;
    public final int kind;
    public final Object value;

    public FetchLambda(SuspendingSource source, int kind, Object value) {
        this.source = source;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public Object run() {
        switch (kind) {
            case 22:
                return source.invoke(value);
            default:
                throw new IllegalStateException("FetchLambda of kind " + kind + " has no block");
        }
    }
}
