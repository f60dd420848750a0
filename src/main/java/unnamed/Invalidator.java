/*
 * A single callback, invalidate, which implementations run when they are told to invalidate.
 */
package unnamed;

public interface Invalidator {
    void invalidate();
}
