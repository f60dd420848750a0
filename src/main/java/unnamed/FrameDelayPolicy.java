/*
 * Frame timing that turns a base frame count plus an extra frame count into a delay in
 * nanoseconds.
 */
package unnamed;

public interface FrameDelayPolicy extends FrameTiming {
    int baseFrames();

    int extraFrames();

    @Override
    default long delayNanos(FrameInfo tiles, FrameInfo expires, FrameInfo rows) {
        // The three FrameInfo arguments are ignored. The int sum is widened to long before it is
        // multiplied by 1,000,000, so 3000 frames give 3,000,000,000 without int overflow.
        return (long)(baseFrames() + extraFrames()) * 1000000L;
    }
}
