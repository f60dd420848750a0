package unnamed;

/** Two counts and the outcome of comparing them: 0 both zero, -1 the first at least the second, else 1. */
public final class CountResult {
    public int first;
    public int second;
    public int outcome;
}
