/*
 * A TextEdit carrying text and a new cursor position, both fixed at construction.
 */
package unnamed;

public final class CommitEdit implements TextEdit {
    public final AnnotatedText text;
    public final int newCursorPosition;

    public CommitEdit(AnnotatedText text, int newCursorPosition) {
        this.text = text;
        this.newCursorPosition = newCursorPosition;
    }
}
