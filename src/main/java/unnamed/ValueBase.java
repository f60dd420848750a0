package unnamed;

/** A constant value. */
public abstract class ValueBase {
}
