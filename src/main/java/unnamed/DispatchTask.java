/*
 * Runs one action on a Worker when invoked as a task: mode 1 cancels the worker, and mode 0 and
 * every other mode flush it.
 */
package unnamed;

public final class DispatchTask extends BaseTask implements KeySupplier {
    public final int mode;
    public final Worker target;

    public DispatchTask(Worker target, int mode) {
        super(0);
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object run() {
        int mode = this.mode;
        UnitValue unit = UnitValue.INSTANCE;
        Worker target = this.target;
        // Case 0 and the default both flush, so only mode 1 acts differently; the result is always
        // UnitValue.INSTANCE.
        switch (mode) {
            case 0:
                target.flush();
                return unit;
            case 1:
                target.cancel();
                return unit;
            default:
                target.flush();
                return unit;
        }
    }
}
