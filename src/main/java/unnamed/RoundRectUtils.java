/*
 * Tells whether a rounded rectangle has one circular radius, with the same x and y, at all four
 * corners.
 */
package unnamed;

public final class RoundRectUtils {
    public static boolean isSimple(RoundedRect rect) {
        long radius = rect.topLeftRadius;
        return SizeUtils.width(radius) == SizeUtils.height(radius) && radius == rect.topRightRadius
                && radius == rect.bottomRightRadius && radius == rect.bottomLeftRadius;
    }
}
