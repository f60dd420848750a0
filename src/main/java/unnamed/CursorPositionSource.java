/*
 * A record holding one long position and nothing else.
 */
package unnamed;

public record CursorPositionSource(long position) {
}
