/*
 * A TextEdit record with no components, told apart only by its type.
 */
package unnamed;

public record FinishComposingEdit() implements TextEdit {
}
