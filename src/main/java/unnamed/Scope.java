/*
 * Marker interface with no members, so implementors gain no methods from it.
 */
package unnamed;

public interface Scope {
}
