/*
 * Draws only the given DrawingScope's content and adds nothing over it.
 */
package unnamed;

public record ContentDrawLambda(int kind) implements SuspendingSource {
    @Override
    public Object invoke(Object scope) {
        ((DrawingScope) scope).drawContent();
        return UnitValue.INSTANCE;
    }
}
