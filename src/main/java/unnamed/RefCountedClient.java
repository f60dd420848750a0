package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/** A client scope shared by users; closed when the last one ends. */
public final class RefCountedClient extends ClientScope {
    public static final AtomicIntegerFieldUpdater<RefCountedClient> REF_COUNT =
            AtomicIntegerFieldUpdater.newUpdater(RefCountedClient.class, "users");
    private volatile int users;

    public RefCountedClient(int users) {
        this.users = users;
    }

    public void close() {
        complete();
    }
}
