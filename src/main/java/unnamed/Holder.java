/*
 * A mutable cell for one object, null until it is assigned.
 */
package unnamed;

public final class Holder {
    public Object value;
}
