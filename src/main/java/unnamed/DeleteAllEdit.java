/*
 * A TextEdit with no fields, told apart only by its type.
 */
package unnamed;

public record DeleteAllEdit() implements TextEdit {
}
