/*
 * Marker interface that text edits such as SelectionEdit implement.
 */
package unnamed;

public interface TextEdit {
}
