/*
 * Makes a bitmap of the given size, picking its pixel config by index into ConfigMapper.CONFIGS.
 */
package unnamed;

public final class ImageFactory {
    public static BitmapImage createImage(int width, int height, int config) {
        return new BitmapImage(android.graphics.Bitmap.createBitmap(width, height, ConfigMapper.CONFIGS[config]));
    }
}
