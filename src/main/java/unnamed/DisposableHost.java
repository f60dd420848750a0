/*
 * A subtype of DisposableTarget that adds no methods of its own.
 */
package unnamed;

public interface DisposableHost extends DisposableTarget {
}
