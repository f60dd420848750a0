/*
 * Passes a process-wide background state change on to app instances. Under the shared instances
 * lock, it walks a snapshot of the registered instances and, for each one whose own isInBackground
 * flag is set, goes through its listener entries. When the new state is foreground, the dispatcher
 * of each entry's owning app is run.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

public final class FirebaseAppLifecycleListener implements BackgroundStateListener {
    public static final AtomicReference listenerRef = new AtomicReference<>();

    @Override
    public final void onBackgroundStateChanged(boolean isInBackground) {
        synchronized (AppInstance.INSTANCES_LOCK) {
            // Copying the values into a new ArrayList lets the loop run over a fixed snapshot
            // instead of the live map view.
            for (AppInstance app : new ArrayList<>(AppInstance.BACKGROUND_STATE_CHANGE_LISTENERS.values())) {
                if (app.isInBackground.get()) {
                    Log.d("FirebaseApp", "Notifying background state change listeners.");
                    for (ListenerEntry listener : (CopyOnWriteArrayList<ListenerEntry>) app.backgroundStateListeners) {
                        AppInstance owner = listener.app;
                        // Only a return to the foreground triggers the dispatch.
                        if (!isInBackground) {
                            ((Dispatcher) owner.dispatcherRef.get()).dispatch();
                        }
                    }
                }
            }
        }
    }
}
