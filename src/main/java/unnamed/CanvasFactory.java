/*
 * Makes a BitmapCanvas that draws into the given image's bitmap.
 */
package unnamed;

public final class CanvasFactory {
    public static BitmapCanvas forImage(BitmapImage image) {
        return new BitmapCanvas(image);
    }
}
