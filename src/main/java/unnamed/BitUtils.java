package unnamed;

import androidx.compose.runtime.RecomposeScopeImplKt;

/** Compose's update of a body's changed flags when its parent runs it again. */
public final class BitUtils {
    private BitUtils() {
    }

    public static int asUnsigned(int flags) {
        return RecomposeScopeImplKt.updateChangedFlags(flags);
    }
}
