package unnamed;

import android.graphics.PorterDuff;

/** Tints with a color (ARGB) in a blend mode (PorterDuff.Mode's order: 5 is SrcIn). */
public final class TintFilter extends android.graphics.PorterDuffColorFilter {
    public TintFilter(int blendMode, long color) {
        super((int) color, PorterDuff.Mode.values()[blendMode]);
    }
}
