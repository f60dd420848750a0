/*
 * A Releasable under its own name, declaring nothing further.
 */
package unnamed;

public interface CallHandle extends Releasable {
}
