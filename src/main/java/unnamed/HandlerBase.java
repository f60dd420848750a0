package unnamed;

/** One step of a change list: its opcode, its operand and how many arguments it takes. */
public abstract class HandlerBase {
    public final int opcode;
    public final int operand;
    public final int arity;

    protected HandlerBase(int opcode, int operand, int arity) {
        this.opcode = opcode;
        this.operand = operand;
        this.arity = arity;
    }

    public abstract void handle(Scope scope, Message message, Sink sink, Target target, SpanProvider context);
}
