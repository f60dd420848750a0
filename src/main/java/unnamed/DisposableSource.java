/*
 * A subtype of DisposableTarget that declares nothing further.
 */
package unnamed;

public interface DisposableSource extends DisposableTarget {
}
