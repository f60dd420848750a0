package unnamed;

/** What a Selector is asked about. */
public interface SelectionQuery {
}
