/*
 * Static access to one Preferences store named "main": getters and setters, each bound to one
 * fixed key and a default, read and write app state such as launch counts, install time, agreement
 * and prompt flags, saved-space totals and a fake region. Every static method takes a Context and
 * passes it through to the shared store. Several methods are aliases that delegate to another
 * method here, so both names touch the same key. Most setters return the store's boolean result,
 * and commit pushes pending edits through the store's editor.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.Preferences;
import app.util2.ReminderUtils;

/**
 * 全局的Pref
 */
public class AppPrefs {
    /**
     * The single shared store; the other three fields below point at this same object.
     */
    public static final Preferences prefs;
    /** The same "main" preferences, under the names other callers use. */
    public static final Preferences config;
    public static final Preferences configProxy;
    public static final Preferences PREFS;
    
    static {
        // All four fields are assigned this one instance, so a write made through any of them is
        // seen through the others.
        prefs = new Preferences("main");
        config = prefs;
        configProxy = prefs;
        PREFS = prefs;
    }
    
    public AppPrefs() {
    }
    
    /**
     * Writes 0 under saved_space_sum rather than removing the key; clearCleanedSizeSum is an alias
     * for this.
     */
    public static boolean resetSavedSpaceSum(final Context context) {
        return AppPrefs.prefs.setLong(context, "saved_space_sum", 0L);
    }
    
    public static boolean isDeveloperDoorOpened(final Context context) {
        return AppPrefs.prefs.getBoolean(context, "developer_door_opened", false);
    }
    
    /**
     * beginEdit is called before getEditor is asked for the editor. When getEditor returns null,
     * nothing is committed. The boolean that SharedPreferences.Editor.commit returns is dropped,
     * so callers cannot tell whether the write succeeded.
     */
    public static void commit(final Context context) {
        AppPrefs.prefs.beginEdit(context);
        final SharedPreferences.Editor editor = AppPrefs.prefs.getEditor(context);
        if (editor != null) {
            editor.commit();
        }
    }
    
    public static boolean isAlwaysOptimizeEnabled(final Context context) {
        return AppPrefs.prefs.getBoolean(context, "always_optimize_enabled", false);
    }

    /**
     * 获取伪装的地区
     */
    public static String getFakeRegion(final Context context) {
        // Returns null, not an empty string, when no region has been stored.
        return AppPrefs.prefs.getString(context, "fake_region", null);
    }
    
    public static long getInstallTime(final Context context) {
        return AppPrefs.prefs.getLong(context, "install_time", 0L);
    }
    
    public static int getLaunchTimes(final Context context) {
        return AppPrefs.prefs.getInt(context, "launch_times", 0);
    }
    
    public static long getSavedSpaceSum(final Context context) {
        return AppPrefs.prefs.getLong(context, "saved_space_sum", 0L);
    }
    
    public static int getTaskResultShowTimes(final Context context) {
        return AppPrefs.prefs.getInt(context, "task_result_show_times", 0);
    }
    
    public static int getTemperatureUnit(final Context context) {
        // The default applies only when temperature_unit was never stored. It is 2 or 1, depending
        // on how the user id from ReminderUtils compares. That id must be non-null, or
        // equalsIgnoreCase throws.
        return AppPrefs.prefs.getInt(context, "temperature_unit", ReminderUtils.getUserId(context).equalsIgnoreCase("") ? 2 : 1);
    }
    
    public static int getUserPresentTimes(final Context context) {
        return AppPrefs.prefs.getInt(context, "user_present_times", 0);
    }
    
    public static int getUserRandomNumber(final Context context) {
        // Returns -1 when the key is absent.
        return AppPrefs.prefs.getInt(context, "user_random_number", -1);
    }
    
    public static String getWeatherDetailInfo(final Context context) {
        return AppPrefs.prefs.getString(context, "weather_detail_info", "");
    }
    
    public static boolean hasShownAuthorizePermissionRemindDialog(final Context context) {
        return AppPrefs.prefs.getBoolean(context, "has_shown_authorize_permission_remind_dialog", false);
    }
    
    public static boolean isAgreementAgreed(final Context context) {
        return AppPrefs.prefs.getBoolean(context, "is_agreement_agreed", false);
    }
    
    public static boolean isDebugEnabled(final Context context) {
        return AppPrefs.prefs.getBoolean(context, "debug_enabled", false);
    }
    
    public static boolean setFakeRegion(final Context context, final String region) {
        return AppPrefs.prefs.setString(context, "fake_region", region);
    }
    
    /**
     * The key is has_shown_enable_prompt_for_auto_boost. Code that reads that key sees this flag,
     * whatever the method is called.
     */
    public static boolean setHasShownEnablePromptForTorreNor(final Context context, final boolean value) {
        return AppPrefs.prefs.setBoolean(context, "has_shown_enable_prompt_for_auto_boost", value);
    }
    
    /**
     * Stored under has_shown_enable_prompt_for_charge_monitor.
     */
    public static boolean setHasShownEnablePromptForLanriLor(final Context context, final boolean value) {
        return AppPrefs.prefs.setBoolean(context, "has_shown_enable_prompt_for_charge_monitor", value);
    }
    
    public static boolean setInstallTime(final Context context, final long value) {
        return AppPrefs.prefs.setLong(context, "install_time", value);
    }
    
    public static boolean setAgreementAgreed(final Context context, final boolean value) {
        return AppPrefs.prefs.setBoolean(context, "is_agreement_agreed", value);
    }
    
    /**
     * The store's result is discarded. setIsAuthorizingAccessibilityForAutoPermission calls this.
     */
    public static void setAuthorizingAccessibilityForAutoPermission(final Context context, final boolean value) {
        AppPrefs.prefs.setBoolean(context, "is_authorizing_accessibility_for_auto_permission", value);
    }
    
    /**
     * Same key that getLastEnterMainTime reads; setLastEnterMainTime delegates here.
     */
    public static void setLastTimeOpenMainPage(final Context context, final long value) {
        AppPrefs.prefs.setLong(context, "last_time_open_main_page", value);
    }
    
    public static boolean setLaunchTimes(final Context context, final int value) {
        return AppPrefs.prefs.setInt(context, "launch_times", value);
    }
    /**
     * Alias of commit.
     */
    public static void commitChanges(final Context context) {
        commit(context);
    }

    public static void setIsAuthorizingAccessibilityForAutoPermission(final Context context, final boolean value) {
        setAuthorizingAccessibilityForAutoPermission(context, value);
    }

    /** Whether the dialog asking to authorize the permissions was already shown. */
    public static boolean hasGrantedPermissions(final Context context) {
        return hasShownAuthorizePermissionRemindDialog(context);
    }

    /**
     * Reads the key that setLastTimeOpenMainPage writes, returning 0 until one is stored.
     */
    public static long getLastEnterMainTime(final Context context) {
        return AppPrefs.prefs.getLong(context, "last_time_open_main_page", 0L);
    }

    public static void setLastEnterMainTime(final Context context, final long value) {
        setLastTimeOpenMainPage(context, value);
    }

    /**
     * Defaults to true, unlike the other flags here, so the dialog is enabled until a false is
     * stored.
     */
    public static boolean isStartupDialogEnabled(final Context context) {
        return AppPrefs.prefs.getBoolean(context, "startup_dialog_enabled", true);
    }

    public static boolean setEnableFeaturesPageShown(final Context context, final boolean value) {
        return AppPrefs.prefs.setBoolean(context, "has_shown_enable_features_page", value);
    }

    public static boolean setEnableFeaturesGuideShown(final Context context, final boolean value) {
        return AppPrefs.prefs.setBoolean(context, "has_shown_enable_features_guide", value);
    }

    /**
     * Alias of getSavedSpaceSum, reading saved_space_sum.
     */
    public static long getCleanedSizeSum(final Context context) {
        return getSavedSpaceSum(context);
    }

    /**
     * Alias of resetSavedSpaceSum, storing 0.
     */
    public static boolean clearCleanedSizeSum(final Context context) {
        return resetSavedSpaceSum(context);
    }
}
