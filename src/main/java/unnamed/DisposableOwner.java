/*
 * A subtype of DisposableTarget that adds nothing beyond dispose.
 */
package unnamed;

public interface DisposableOwner extends DisposableTarget {
}
