package unnamed;

import java.util.concurrent.CancellationException;

public final class JobUtils {
    /** The cause that cancels with a default CancellationException. */
    public static final CancellationException DEFAULT_CAUSE = null;

    public static void cancelScope(kotlinx.coroutines.CoroutineScope scope, CancellationException cause) {
        kotlinx.coroutines.CoroutineScopeKt.cancel(scope, cause);
    }
}
