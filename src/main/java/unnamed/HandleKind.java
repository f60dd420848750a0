/*
 * The kinds of handle a HandleInfo can name; Cursor is the only one.
 */
package unnamed;

public enum HandleKind { Cursor }
