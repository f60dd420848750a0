/*
 * A DrawingScope with nothing added; BorderCache keeps one for each border.
 */
package unnamed;

public final class CanvasScope extends DrawingScope {
}
