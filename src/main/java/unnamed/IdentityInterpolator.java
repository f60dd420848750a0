/*
 * Interpolator that returns its input unchanged, so 0.25 maps to 0.25.
 */
package unnamed;

public final class IdentityInterpolator implements Interpolator {
    @Override
    public final float transform(float f) {
        return f;
    }
}
