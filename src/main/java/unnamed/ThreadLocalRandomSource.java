/*
 * Draws values from the calling thread's ThreadLocalRandom; both long methods return 0 to 999
 * inclusive, one through a single bound and one through a range.
 */
package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends RandomSourceBase {

  @Override
  public final long nextBoundedLong() {
    return ThreadLocalRandom.current().nextLong(1000);
  }

  @Override
  public final long nextRangeLong() {
    return ThreadLocalRandom.current().nextLong(0, 1000);
  }

  @Override
  public final Random getRandom() {
    return ThreadLocalRandom.current();
  }

}
