/*
 * Holds one shared instance of itself and exposes FlagBundle.INSTANCE as DEFAULT_TAG.
 */
package unnamed;

public final class SharedInstances {

    public static final SharedInstances INSTANCE = new SharedInstances();

    public static final FlagBundle DEFAULT_TAG = FlagBundle.INSTANCE;
}
