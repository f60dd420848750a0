/*
 * Context element that carries a ComposerState and exposes its spans through SpanProvider. It
 * takes key lookup, key removal and combination from ElementDefaults, under the fixed KEY.
 */
package unnamed;

import java.util.List;

public final class TraceContextElement implements SpanProvider, ContextElement {
    public static final ElementKey KEY = new ElementKey(29);
    public final ComposerState scope;

    @Override
    public final List listSpans(Integer id) {
        return scope.spans();
    }

    @Override
    public final ContextElement get(ContextKey key) {
        return ElementDefaults.defaultGet(this, key);
    }

    @Override
    public final Object fold(BinaryFunction operation, Object initial) {
        // A single element folds by applying operation once to the initial value and itself.
        return operation.invoke(initial, this);
    }

    @Override
    public final ExecutionContext minusKey(ContextKey key) {
        return ElementDefaults.defaultMinusKey(this, key);
    }

    @Override
    public final ExecutionContext plus(ExecutionContext context) {
        return ElementDefaults.defaultPlus(this, context);
    }

    public TraceContextElement(ComposerState scope) {
        this.scope = scope;
    }

    @Override
    public final ContextKey getKey() {
        return KEY;
    }
}
