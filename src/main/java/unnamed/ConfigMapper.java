package unnamed;

import android.graphics.Bitmap;

import java.util.Arrays;

public final class ConfigMapper {
    /** Bitmap configs by their number: Argb8888, Alpha8, Rgb565, F16, Gpu. */
    static final Bitmap.Config[] CONFIGS = {Bitmap.Config.ARGB_8888, Bitmap.Config.ALPHA_8,
            Bitmap.Config.RGB_565, Bitmap.Config.RGBA_F16, Bitmap.Config.HARDWARE};

    public static int toConfigValue(Bitmap.Config config) {
        return Math.max(0, Arrays.asList(CONFIGS).indexOf(config));
    }
}
