/*
 * Wraps an Android Bitmap so it can be passed as one value.
 */
package unnamed;

public final class BitmapImage {
    public final android.graphics.Bitmap bitmap;

    public BitmapImage(android.graphics.Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
