/*
 * shrinkRadius takes amount off both parts of the radius, floored at zero, so 4x2 shrunk by 3
 * gives 1x0; cancellation builds kotlinx's CancellationException.
 */
package unnamed;

public final class CoreUtils {
    public static long shrinkRadius(float amount, long radius) {
        return SizeUtils.pack(Math.max(0, SizeUtils.width(radius) - amount), Math.max(0, SizeUtils.height(radius) - amount));
    }

    public static java.util.concurrent.CancellationException cancellation(String message, Throwable cause) {
        return kotlinx.coroutines.ExceptionsKt.CancellationException(message, cause);
    }
}
