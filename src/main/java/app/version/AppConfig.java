package app.version;

import android.content.Context;
import android.text.TextUtils;

import app.core.Logger;
import app.util4.AppUtils;
import app.startup.helper.LocalDebugPrefs;

/**
 * Used to get app config
 */

public class AppConfig {
    static {
        // Creates the class logger when the class loads; the returned logger is not kept.
        Logger.createLogger(AppConfig.class);
    }

    /**
     * Loads this class, so its static block has run before the app sets up logging.
     */
    public static void init() {
    }

    /**
     * Check if is debug mode or not. Set to false always
     *
     * @return True if is debug mode, false or not
     */
    public static boolean isDebug() {
        // Always false, whatever the build type.
        return false;
    }

    /**
     * Get region for distinguishing user locations.
     * A region stored under "fake_region" takes precedence,
     * otherwise this function will call {@link AppUtils#getCountryCode(Context)}.
     *
     * @param context The {@link Context}
     * @return The region
     */
    public static String getRegion(Context context) {
        // A non-empty "fake_region" preference overrides the device country code. A null or empty
        // value falls through to AppUtils.
        if (!TextUtils.isEmpty(LocalDebugPrefs.PREFS.getString(context, "fake_region", null))) {
            return LocalDebugPrefs.PREFS.getString(context, "fake_region", null);
        }

        return AppUtils.getCountryCode(context);
    }

    public static String getVersionName() {
        return "4.2.16";
    }

    public static int getVersionCode() {
        return 176;
    }
}
