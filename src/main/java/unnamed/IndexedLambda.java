package unnamed;

/** An effect's end (kinds 6, 7, 10 and 12): disposes the target when called. */
public record IndexedLambda(int kind, DisposableTarget target) implements SuspendingSource {
    @Override
    public Object invoke(Object o) {
        target.dispose();
        return UnitValue.INSTANCE;
    }
}
