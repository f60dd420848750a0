package unnamed;

import java.util.Random;

/** A source of random numbers, drawn from a java.util.Random. */
public abstract class RandomSourceBase {
    public abstract long nextBoundedLong();

    public abstract long nextRangeLong();

    public abstract Random getRandom();
}
