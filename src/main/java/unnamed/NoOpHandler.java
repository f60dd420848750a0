/*
 * Handler whose only work is flushing the sink; the scope, message, target and context are
 * ignored. DEFAULT is a shared instance built with 0, 0 and 3.
 */
package unnamed;

public final class NoOpHandler extends HandlerBase {
    public static final NoOpHandler DEFAULT = new NoOpHandler(0, 0, 3);

    public NoOpHandler(final int opcode, final int operand, final int arity) {
        super(opcode, operand, arity);
    }

    @Override
    public final void handle(Scope scope, Message message, Sink sink, Target target, SpanProvider context) {
        sink.flush();
    }
}
