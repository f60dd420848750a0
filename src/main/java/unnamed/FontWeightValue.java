/*
 * Wraps a font weight number, which FontResolver passes to Typeface.create.
 */
package unnamed;

public record FontWeightValue(int weight) {
}
