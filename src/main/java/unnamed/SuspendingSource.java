package unnamed;

/** A one-argument block. */
public interface SuspendingSource {
    Object invoke(Object o);
}
