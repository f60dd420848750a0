/*
 * A TextEdit carrying a start and end pair, as a record.
 */
package unnamed;

public record ComposingRegionEdit(int start, int end) implements TextEdit {
}
