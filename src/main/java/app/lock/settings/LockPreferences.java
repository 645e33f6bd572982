/*
 * Writes lock settings into the store AppLockSettings reads from, and sends a config-change notice
 * with a per-setting code only when the store reports the write changed something. Each setter
 * returns that change flag, so a write the store treats as unchanged sends nothing. One instance
 * is shared, built lazily from the first caller's context.
 */
package app.lock.settings;

import android.annotation.SuppressLint;
import android.content.Context;

import com.jalmetix.boost.applock.config.ConfigChangeController;

public class LockPreferences {

    @SuppressLint("StaticFieldLeak")
    public static LockPreferences instance;
    public Context context;

    /**
     * Only the application context is kept, so an activity passed in is not held by the static
     * instance.
     */
    public LockPreferences(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Later calls return the first instance and ignore the context they pass.
     */
    public static LockPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (LockPreferences.class) {
                if (instance == null) {
                    instance = new LockPreferences(context);
                }
            }
        }
        return instance;
    }

    /**
     * The key strings in these setters repeat private constants in AppLockSettings and must stay
     * equal to them.
     */
    public boolean setHidePatternPathEnabled(boolean enabled) {
        boolean changed = AppLockSettings.store.setBoolean(context, "hide_pattern_path_enabled", enabled);
        if (changed) {
            ConfigChangeController.notifyConfigChanged(context, 9);
        }
        return changed;
    }

    public boolean setLockIncomingCallEnabled(boolean enabled) {
        boolean changed = AppLockSettings.store.setBoolean(context, "lock_incoming_call_enabled", enabled);
        if (changed) {
            ConfigChangeController.notifyConfigChanged(context, 5);
        }
        return changed;
    }

    public boolean setLockRecentTasksEnabled(boolean enabled) {
        boolean changed = AppLockSettings.store.setBoolean(context, "lock_recent_tasks_enabled", enabled);
        if (changed) {
            ConfigChangeController.notifyConfigChanged(context, 6);
        }
        return changed;
    }

    /**
     * No range check is done, so any int is stored as the lock type.
     */
    public boolean setLockType(int lockType) {
        boolean changed = AppLockSettings.store.setInt(context, "lock_type", lockType);
        if (changed) {
            ConfigChangeController.notifyConfigChanged(context, 1);
        }
        return changed;
    }

    public boolean setRandomPasswordKeyboardEnabled(boolean enabled) {
        boolean changed = AppLockSettings.store.setBoolean(context, "random_password_keyboard_enabled", enabled);
        if (changed) {
            ConfigChangeController.notifyConfigChanged(context, 10);
        }
        return changed;
    }

    /**
     * The question goes under a key that AppLockSettings has no getter for, while the answer uses
     * the key that getEncryptedSecurityAnswer reads.
     */
    public boolean saveSecurityQuestion(String securityQuestion, String encryptedSecurityAnswer) {
        // Both writes always run. The notice is sent when either reports a change, so saving the
        // same question with a new answer still sends a notice and returns true.
        boolean questionSaved = AppLockSettings.store.setString(context, "security_question", securityQuestion);
        boolean answerSaved = AppLockSettings.store.setString(context, "encrypted_security_answer", encryptedSecurityAnswer);
        if (questionSaved || answerSaved) {
            ConfigChangeController.notifyConfigChanged(context, 11);
        }
        return questionSaved || answerSaved;
    }
}
