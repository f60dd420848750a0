/*
 * One handle: its kind, its position as a long, its anchor and whether it is visible.
 */
package unnamed;

public record HandleInfo(HandleKind kind, long position, HandleAnchor anchor, boolean visible) {
}
