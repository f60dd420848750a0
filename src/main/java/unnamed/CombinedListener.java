/*
 * Joins the lifecycle and state callback interfaces into one type and adds no members.
 */
package unnamed;

public interface CombinedListener extends LifecycleCallbacks, StateCallbacks {
}
