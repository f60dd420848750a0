/*
 * A text edit that records a selection range as start and end.
 */
package unnamed;

public record SelectionEdit(int start, int end) implements TextEdit {
}
