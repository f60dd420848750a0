/*
 * Sizing settings in which implementors give the scale and size bounds, while the defaults supply
 * a packed 48 by 48 size, padding 16, spacing 2 and an upper limit of Float.MAX_VALUE.
 */
package unnamed;

public interface ResizeConfig {
    float scale();

    long minSize();

    long maxSize();

    default long defaultSize() {
        return PackUtils.pack(48.0f, 48.0f);
    }

    default float defaultPadding() {
        return 16.0f;
    }

    default float defaultSpacing() {
        return 2.0f;
    }

    default float limit() {
        return Float.MAX_VALUE;
    }
}
