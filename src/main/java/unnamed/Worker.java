package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Holds back posted work: flush runs what is pending, in order; cancel drops it. */
public final class Worker {
    private final List<Runnable> pending = new ArrayList<>();

    public synchronized void post(Runnable work) {
        pending.add(work);
    }

    public void flush() {
        List<Runnable> work;
        synchronized (this) {
            work = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable each : work) {
            each.run();
        }
    }

    public synchronized void cancel() {
        pending.clear();
    }
}
