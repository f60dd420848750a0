/*
 * A type with no methods, returned by AdapterBase.createBuilder; CollectionBuilder implements it.
 */
package unnamed;

public interface BuilderType {
}
