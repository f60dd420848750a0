/*
 * SurfaceView base that hands drawing to a separate RenderThread and keeps that thread in step
 * with the view's lifecycle and surface callbacks. Each callback sets flags on the thread under
 * thread.lock, wakes it with notifyAll, and then waits on the same lock until the thread reports
 * an acknowledgement, a finished frame, a pause or its exit. setRenderer must be called before the
 * other methods, because they read renderThread without a null check. Detaching stops the thread,
 * and the next attach starts a new one with the same renderer and render mode.
 */
package unnamed;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class RenderingSurfaceView extends SurfaceView implements SurfaceHolder.Callback2 {
    public RenderThread renderThread;
    /**
     * Set on detach so that the next onAttachedToWindow recreates the thread; cleared on every
     * attach.
     */
    public boolean pendingReattach;
    public Renderer renderer;

    @Override
    public final void finalize() throws Throwable {
        try {
            if (this.renderThread != null) {
                this.renderThread.requestExitAndWait();
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * Reads the mode under the thread's lock; before setRenderer, this throws
     * NullPointerException.
     */
    public int getRenderMode() {
        RenderThread thread = this.renderThread;
        synchronized (thread.lock) {
            return thread.renderMode;
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recreates the thread only after a detach and only once a renderer exists; a first attach
        // relies on the thread that setRenderer already started.
        if (this.pendingReattach && this.renderer != null) {
            RenderThread thread = new RenderThread(this.renderer);
            // Copies the render mode from the stopped thread, so a mode chosen before the detach
            // survives the reattach.
            thread.renderMode = this.renderThread.renderMode;
            this.renderThread = thread;
            thread.start();
        }
        this.pendingReattach = false;
    }

    @Override
    public final void onDetachedFromWindow() {
        if (this.renderThread != null) {
            this.renderThread.requestExitAndWait();
        }
        this.pendingReattach = true;
        super.onDetachedFromWindow();
    }

    /**
     * Blocks the caller until the thread reports that it is paused or has exited; on interrupt,
     * the flag is set again on the calling thread and the loop checks again.
     */
    public final void onPause() {
        RenderThread thread = this.renderThread;
        synchronized (thread.lock) {
            thread.requestPaused = true;
            while (!thread.exited && !thread.paused) {
                try {
                    // notifyAll before each wait wakes the render thread so it sees the new
                    // request, and the loop checks its condition again after every wakeup.
                    thread.lock.notifyAll();
                    thread.lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Clears the pause request and asks for one frame, then waits until the thread has left the
     * paused state, finished that frame or exited.
     */
    public final void onResume() {
        RenderThread thread = this.renderThread;
        synchronized (thread.lock) {
            thread.requestPaused = false;
            thread.requestRender = true;
            thread.renderComplete = false;
            while (!thread.exited && thread.paused && !thread.renderComplete) {
                try {
                    thread.lock.notifyAll();
                    thread.lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public void setRenderMode(int renderMode) {
        RenderThread thread = this.renderThread;
        // Only modes 0 and 1 are accepted; 2 or -1, for example, goes to throwIllegalArgument.
        if (renderMode >= 0 && renderMode <= 1) {
            synchronized (thread.lock) {
                thread.renderMode = renderMode;
                thread.lock.notifyAll();
                return;
            }
        }
        CoroutineErrors.throwIllegalArgument("renderMode");
    }

    public void setRenderer(Renderer renderer) {
        // A second call finds a thread already set and goes to throwIllegalState, so the renderer
        // can be set only once for each view.
        if (this.renderThread == null) {
            this.renderer = renderer;
            this.renderThread = new RenderThread(renderer);
            this.renderThread.start();
            return;
        }
        CoroutineErrors.throwIllegalState("mThread should be null.");
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        RenderThread thread = this.renderThread;
        synchronized (thread.lock) {
            // Marks the surface present and clears the acknowledgement, then waits until the
            // thread acknowledges the new surface or exits.
            thread.hasSurface = true;
            thread.surfaceCreatedAck = false;
            while (!thread.surfaceCreatedAck && !thread.exited) {
                try {
                    thread.lock.notifyAll();
                    thread.lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        RenderThread thread = this.renderThread;
        synchronized (thread.lock) {
            // The wait matters because the surface must not be used after surfaceDestroyed
            // returns, so the caller is held until the thread acknowledges or exits.
            thread.hasSurface = false;
            thread.surfaceDestroyedAck = false;
            while (!thread.surfaceDestroyedAck && !thread.exited) {
                try {
                    thread.lock.notifyAll();
                    thread.lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    public final void surfaceRedrawNeeded(SurfaceHolder holder) {
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        RenderThread thread = this.renderThread;
        synchronized (thread.lock) {
            // Records the new size and asks for a fresh frame with a size change flagged.
            thread.width = width;
            thread.height = height;
            thread.sizeChanged = true;
            thread.requestRender = true;
            thread.renderComplete = false;
            // The render thread itself must not block waiting for its own frame.
            if (Thread.currentThread() != thread) {
                // Waiting stops once the thread has exited, is paused or has completed the frame,
                // or once ableToDraw returns false, so a paused view does not block the caller.
                while (!thread.exited && !thread.paused && !thread.renderComplete && thread.ableToDraw()) {
                    try {
                        thread.lock.notifyAll();
                        thread.lock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return;
            }
        }
    }

    public RenderingSurfaceView(Context context) {
        super(context);
        // Registers this view as the holder's callback, so surface events reach the methods above.
        getHolder().addCallback(this);
    }
}
