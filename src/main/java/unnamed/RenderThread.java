/*
 * Loops waiting on lock until it may draw, acknowledging pause and surface changes with notifyAll
 * on the way. It copies the request flags and size while holding lock, then calls the renderer
 * without it. After a frame it may set renderComplete; requestExitAndWait stops the loop and waits
 * for run's finally to set exited.
 */
package unnamed;

/**
 * Draws a RenderingSurfaceView's frames through its renderer: when it has a surface, a size and is not
 * paused, continuously in render mode 1 and on request in mode 0. It acknowledges the view's requests
 * under lock.
 */
public final class RenderThread extends Thread {
    /**
     * The loop reads and writes the flags below only while holding this lock and sleeps on it, so
     * a change made without notifyAll leaves it waiting.
     */
    public final Object lock = new Object();
    public int renderMode = 1;
    public boolean requestPaused;
    public boolean paused;
    public boolean exited;
    /**
     * Starts true so the first frame is drawn once drawing is possible, even in render mode 0.
     */
    public boolean requestRender = true;
    public boolean renderComplete;
    public boolean hasSurface;
    public boolean surfaceCreatedAck;
    public boolean surfaceDestroyedAck;
    public int width;
    public int height;
    /**
     * Cleared when taken, so onSurfaceChanged runs once per size change, before the next frame.
     */
    public boolean sizeChanged;
    private boolean requestExit;
    private final Renderer renderer;

    public RenderThread(Renderer renderer) {
        super("RenderThread");
        this.renderer = renderer;
    }

    /** Whether there is a surface of some size to draw on. */
    public boolean ableToDraw() {
        return hasSurface && width > 0 && height > 0;
    }

    /**
     * An interrupt while waiting is re-asserted and the wait goes on, so this returns only after
     * run has set exited.
     */
    public void requestExitAndWait() {
        synchronized (lock) {
            requestExit = true;
            lock.notifyAll();
            while (!exited) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                boolean requested;
                boolean changed;
                int drawWidth;
                int drawHeight;
                synchronized (lock) {
                    while (true) {
                        if (requestExit) {
                            return;
                        }
                        if (paused != requestPaused) {
                            paused = requestPaused;
                            lock.notifyAll();
                        }
                        if (hasSurface && !surfaceCreatedAck) {
                            surfaceCreatedAck = true;
                            lock.notifyAll();
                        }
                        if (!hasSurface && !surfaceDestroyedAck) {
                            surfaceDestroyedAck = true;
                            lock.notifyAll();
                        }
                        // In mode 1 a frame is drawn on every pass without waiting; in mode 0 with
                        // requestRender false the loop waits instead.
                        if (!paused && ableToDraw() && (requestRender || renderMode == 1)) {
                            // Copying these under lock lets the renderer run unlocked on one
                            // consistent size.
                            requested = requestRender;
                            requestRender = false;
                            changed = sizeChanged;
                            sizeChanged = false;
                            drawWidth = width;
                            drawHeight = height;
                            break;
                        }
                        lock.wait();
                    }
                }
                if (changed) {
                    renderer.onSurfaceChanged(drawWidth, drawHeight);
                }
                renderer.onDrawFrame();
                synchronized (lock) {
                    // A frame drawn for a request completes it unless a newer request came meanwhile.
                    if (requested && !requestRender) {
                        renderComplete = true;
                        lock.notifyAll();
                    }
                }
            }
        } catch (InterruptedException e) {
            // Interrupted: the thread ends.
        } finally {
            // Runs on return and on interruption alike, waking requestExitAndWait.
            synchronized (lock) {
                exited = true;
                lock.notifyAll();
            }
        }
    }
}
