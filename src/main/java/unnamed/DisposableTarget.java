/*
 * DisposableHost, DisposableOwner and DisposableSource all extend this single-method interface.
 */
package unnamed;

public interface DisposableTarget {
    void dispose();
}
