package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * A block of several kinds. Kind 22 fetches its value from its source. Kind 23, the realtime change handler,
 * fetches from its source and hands the result to its value (onOrders).
 */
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
    @SuppressWarnings("unchecked")
    public Object run() {
        switch (kind) {
            case 22:
                return source.invoke(value);
            case 23:
                return ((Function1<Object, Object>) value).invoke(source.invoke(null));
            default:
                throw new IllegalStateException("FetchLambda of kind " + kind + " has no block");
        }
    }
}
