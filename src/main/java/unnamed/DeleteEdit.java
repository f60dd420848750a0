/*
 * A TextEdit holding lengths before and after the cursor, typed apart from DeleteCodePointsEdit.
 */
package unnamed;

public record DeleteEdit(int lengthBeforeCursor, int lengthAfterCursor) implements TextEdit {
}
