/*
 * Builds a typeface from the request's family, weight and italic flag (style 1), already resolved
 * inside its Lazy.
 */
package unnamed;

import android.graphics.Typeface;

public final class FontResolver {
    public kotlin.Lazy<Typeface> resolve(FontRequest request) {
        Typeface family = Typeface.create(request.family, Typeface.NORMAL);
        return kotlin.LazyKt.lazyOf(Typeface.create(family, request.weight.weight(), request.style == 1));
    }
}
