/*
 * Describes the running operating system by reading Build.VERSION.RELEASE at call time rather than
 * at construction, so hashCode and toString report the release of the current device.
 */
package unnamed;

import android.os.Build;

public final class OsInformation {
    /**
     * Created once when the class loads and shared by every user.
     */
    public static final SettingsCodec defaultInstance = new SettingsCodec(new CodecOptions(15));

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OsInformation)) {
            return false;
        }
        String str = Build.VERSION.RELEASE;
        return Equality.areEqual(str, str);
    }

    @Override
    public final int hashCode() {
        String str = Build.VERSION.RELEASE;
        // A null release adds 0, so the hash is then just the fixed constant.
        return (-868680815) + (str == null ? 0 : str.hashCode());
    }

    @Override
    public final String toString() {
        return StringUtils.appendWithSuffix(new StringBuilder("OSInformation(name=Android, version="), Build.VERSION.RELEASE, ')');
    }
}
