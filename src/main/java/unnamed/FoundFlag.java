/*
 * A mutable cell holding one boolean, false until it is set.
 */
package unnamed;

public final class FoundFlag {
    public boolean found;
}
