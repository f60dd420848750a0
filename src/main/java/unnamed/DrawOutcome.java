/*
 * A record that wraps one SuspendingSource block and has no behaviour.
 */
package unnamed;

public record DrawOutcome(SuspendingSource block) {
}
