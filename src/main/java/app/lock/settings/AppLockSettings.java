/*
 * Typed getters over the "app_lock" preference store, one per lock setting, each returning its own
 * default when the key is absent. LockPreferences writes to the same store using literal key
 * strings, which must equal the constants here or a written value will never be read.
 */
package app.lock.settings;

import android.content.Context;
import android.os.Build;

import app.core.Preferences;

public class AppLockSettings {

    /**
     * These are the stored preference keys; renaming one leaves values that are already saved
     * unread.
     */
    private static final String LOCK_ENABLED = "lock_enabled";
    private static final String LOCK_TYPE = "lock_type";
    private static final String PATTERN_CODE_HASH = "pattern_code_hash";
    private static final String PIN_CODE_HASH = "pin_code_hash";
    private static final String ENCRYPTED_SECURITY_ANSWER = "encrypted_security_answer";
    private static final String BREAK_IN_ALERT_ENABLED = "break_in_alert_enabled";
    private static final String RANDOM_PASSWORD_KEYBOARD_ENABLED = "random_password_keyboard_enabled";
    private static final String VIBRATION_FEEDBACK_ENABLED = "vibration_feedback_enabled";
    private static final String FINGERPRINT_UNLOCK_ENABLED = "fingerprint_unlock_enabled";
    private static final String DISGUISE_ENABLED = "disguise_enabled";
    private static final String DELAY_LOCK_ENABLED = "delay_lock_enabled";
    private static final String LOCK_RECENT_TASKS_ENABLED = "lock_recent_tasks_enabled";
    private static final String HIDE_PATTERN_PATH_ENABLED = "hide_pattern_path_enabled";
    private static final String WRONG_PASSWORD_ENTRIES_COUNT = "wrong_password_entries_count";
    private static final String LOCK_INCOMING_CALL_ENABLED = "lock_incoming_call_enabled";

    /**
     * Public so LockPreferences can write through the same store.
     */
    public static final Preferences store = new Preferences("app_lock");

    public static boolean isLockEnabled(Context context) {
        return store.getBoolean(context, LOCK_ENABLED, false);
    }

    public static int getLockType(Context context) {
        // Returns 1 when no type has been stored; other values are whatever setLockType wrote.
        return store.getInt(context, LOCK_TYPE, 1);
    }

    public static String getPinCodeHash(Context context) {
        // Null when no PIN hash has been stored, so callers must handle that before comparing.
        return store.getString(context, PIN_CODE_HASH, null);
    }

    public static String getPatternCodeHash(Context context) {
        return store.getString(context, PATTERN_CODE_HASH, null);
    }

    public static String getEncryptedSecurityAnswer(Context context) {
        return store.getString(context, ENCRYPTED_SECURITY_ANSWER, null);
    }

    public static boolean isBreakInAlertEnabled(Context context) {
        return store.getBoolean(context, BREAK_IN_ALERT_ENABLED, false);
    }

    public static boolean isRandomPasswordKeyboardEnabled(Context context) {
        return store.getBoolean(context, RANDOM_PASSWORD_KEYBOARD_ENABLED, false);
    }

    /**
     * Vibration feedback and delay lock default to on when unset; the other boolean settings here
     * default to off.
     */
    public static boolean isVibrationFeedbackEnabled(Context context) {
        return store.getBoolean(context, VIBRATION_FEEDBACK_ENABLED, true);
    }

    public static boolean isDelayLockEnabled(Context context) {
        return store.getBoolean(context, DELAY_LOCK_ENABLED, true);
    }

    public static boolean isFingerprintUnlockEnabled(Context context) {
        return store.getBoolean(context, FINGERPRINT_UNLOCK_ENABLED, false);
    }

    public static boolean isDisguiseEnabled(Context context) {
        return store.getBoolean(context, DISGUISE_ENABLED, false);
    }

    public static boolean isLockRecentTasksEnabled(Context context) {
        return store.getBoolean(context, LOCK_RECENT_TASKS_ENABLED, false);
    }

    public static boolean isHidePatternPathEnabled(Context context) {
        return store.getBoolean(context, HIDE_PATTERN_PATH_ENABLED, false);
    }

    public static int getWrongPasswordEntriesCount(Context context) {
        // Returns 1, not 0, when nothing has been stored.
        return store.getInt(context, WRONG_PASSWORD_ENTRIES_COUNT, 1);
    }

    /**
     * On API 26 (O) and above this returns false whatever is stored, so a saved true has no effect
     * there; below that it defaults to off.
     */
    public static boolean isLockIncomingCallEnabled(Context context) {
        // 8.0系统不支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return false;
        }
        return store.getBoolean(context, LOCK_INCOMING_CALL_ENABLED, false);
    }
}
