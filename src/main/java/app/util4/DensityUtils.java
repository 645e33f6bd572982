package app.util4;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import app.core.Preferences;
import app.core.util.LocaleUtils;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Small static helpers the app shares: dp/px conversion, the app language, the scan SDK's
 * preferences, runtime permissions and a few device checks.
 */
public class DensityUtils {

    /**
     * Preferences of the cloud scan client (server host, SDK API version), which also hold the
     * addresses of the other servers: "remote_config_url", "remote_config_alt_url",
     * "weather_detail_url", "weather_hour24_url" and "reward_url".
     */
    public static final Preferences sdkPrefs = new Preferences("scan_sdk");

    /** The language chosen for the app; {@link #updateLocale} applies it. */
    public static Locale locale;

    // ---- dp / px ----

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPixels(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static boolean isLowDensity() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_LOW;
    }

    // ---- language ----

    public static Locale getLocale() {
        return LocaleUtils.getLocale();
    }

    public static Locale getAppLocale() {
        return LocaleUtils.getLocale();
    }

    /** Makes {@link #locale} the app's language and applies it to the context. */
    public static void updateLocale(Context context) {
        LocaleUtils.locale = locale;
        LocaleUtils.applyLocale(context);
    }

    // ---- preferences of the scan client and the server addresses ----

    public static String getPref(Context context, String key, String defaultValue) {
        return sdkPrefs.getString(context, key, defaultValue);
    }

    public static boolean putPref(Context context, String key, String value) {
        return sdkPrefs.putString(context, key, value);
    }

    // ---- permissions ----

    public static boolean hasPermissions(Context context, String... permissions) {
        return EasyPermissions.hasPermissions(context, permissions);
    }

    /** Hands a permission result to the receivers' EasyPermissions callbacks. */
    public static void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }

    // ---- device ----

    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Samsung's system UI shows the recent apps in its own SeparatedRecentsActivity. */
    public static boolean hasSeparatedRecents() {
        return isSamsung();
    }

    /** Device info is tracked on Android O and later (older ones are tracked apart). */
    public static boolean shouldTrack() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    // ---- misc ----

    public static String toHexString(byte[] data) {
        return HexUtils.toHex(data);
    }

    /** Passes an Observable through RxJava's assembly hook. */
    public static <T> Observable<T> wrap(Observable<T> source) {
        return RxJavaPlugins.onAssembly(source);
    }
}
