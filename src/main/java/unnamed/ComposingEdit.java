/*
 * A TextEdit with the same text and cursor fields as CommitEdit, as a type of its own.
 */
package unnamed;

public final class ComposingEdit implements TextEdit {
    public final AnnotatedText text;
    public final int newCursorPosition;

    public ComposingEdit(AnnotatedText text, int newCursorPosition) {
        this.text = text;
        this.newCursorPosition = newCursorPosition;
    }
}
