package unnamed;

/** The base of a Kotlin lambda of the given arity. */
public abstract class BaseTask extends kotlin.jvm.internal.Lambda<Object> {
    protected BaseTask(int arity) {
        super(arity);
    }
}
