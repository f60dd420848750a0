package unnamed;

public abstract class Selector {

    /**
     * Tests if the item matches the query
     *
     * @param query the query to test
     * @return True if the item matches and false otherwise
     */
    public abstract boolean matches(final SelectionQuery query);

    /**
     * Returns the continuations for the query.
     *
     * @param query the query to resolve
     * @return A list of continuation functions.
     */
    public abstract CompletionContinuation[] resolve(final SelectionQuery query);

}
