package app.permission.guide;

import android.os.Build;

/**
 * Permission handler of Samsung devices; they use the standard Android settings pages.
 */
public class SamsungPermissionUtil extends DefaultPermissionUtil {

    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
