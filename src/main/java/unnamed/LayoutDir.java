/*
 * The layout direction; left-to-right (Ltr) is the only value.
 */
package unnamed;

public enum LayoutDir { Ltr }
