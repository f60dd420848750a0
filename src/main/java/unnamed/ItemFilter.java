/*
 * A predicate over items: accepts answers whether an item passes.
 */
package unnamed;

public interface ItemFilter {
    boolean accepts(Object item);
}
