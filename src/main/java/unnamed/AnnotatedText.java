/*
 * Holds a piece of text as one string, fixed when made.
 */
package unnamed;

public final class AnnotatedText {
    public final String content;

    public AnnotatedText(String content) {
        this.content = content;
    }
}
