/*
 * A TextEdit holding two lengths, one before the cursor and one after it.
 */
package unnamed;

public record DeleteCodePointsEdit(int lengthBeforeCursor, int lengthAfterCursor) implements TextEdit {
}
