/*
 * A DrawCanvas that draws into the bitmap a BitmapImage holds.
 */
package unnamed;

public final class BitmapCanvas extends DrawCanvas {
    public BitmapCanvas(BitmapImage image) {
        super(image.bitmap);
    }
}
