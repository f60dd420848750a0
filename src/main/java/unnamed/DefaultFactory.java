/*
 * A Function that ignores its key and returns a new CompletionBuilder.
 */
package unnamed;

public record DefaultFactory(int kind) implements java.util.function.Function<Object, Object> {
    @Override
    public Object apply(Object key) {
        return new CompletionBuilder();
    }
}
