package unnamed;

/** The scope a node builds its drawing in; the outcome draws later. */
public final class CacheScope extends DrawingScope implements DensityInfo {
    private final float density;

    public CacheScope(float density) {
        this.density = density;
    }

    @Override
    public float density() {
        return density;
    }

    public DrawOutcome onDrawWithContent(SuspendingSource block) {
        return new DrawOutcome(block);
    }
}
