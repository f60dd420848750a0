package unnamed;

/** The second part of a TripleKey; each instance is a key of its own. */
public final class SecondaryKey {
}
