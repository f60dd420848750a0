/*
 * A ConcurrentHashMap with nothing added; ClientCore keeps one as its attributes.
 */
package unnamed;

public final class CompletionBuilder extends java.util.concurrent.ConcurrentHashMap<Object, Object> {
}
