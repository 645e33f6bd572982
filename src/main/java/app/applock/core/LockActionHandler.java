/*
 * Turns a chosen system lock item into the matching lock preference, selected by item id, through
 * a lazily created singleton that holds the shared LockPreferences.
 */
package app.applock.core;

import android.annotation.SuppressLint;
import android.content.Context;

import app.applock.list.SystemLockItem;
import app.lock.settings.AppLockSettings;
import app.lock.settings.LockPreferences;

import com.jalmetix.boost.applock.config.ConfigChangeController;

public class LockActionHandler {

    @SuppressLint("StaticFieldLeak")
    public static LockActionHandler instance;
    public Context appContext;
    public LockPreferences lockManager;


    /**
     * 构造函数，实现功能的单例模式.
     *
     * @param context 上下文
     */
    public LockActionHandler(Context context) {
        this.appContext = context.getApplicationContext();
        this.lockManager = LockPreferences.getInstance(context);
    }

    /**
     * 实现单例模式.
     *
     * @param context 上下文
     * @return 实例对象
     */
    public static LockActionHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (LockActionHandler.class) {
                if (instance == null) {
                    instance = new LockActionHandler(context);
                }
            }
        }
        return instance;
    }


    /**
     * Ids 1, 2 and 3 enable incoming-call, recent-tasks and installer locking and return true; any
     * other id changes nothing and returns false.
     */
    public boolean applyLockAction(SystemLockItem item) {
        switch (item.id) {
            case 1:
                this.lockManager.setLockIncomingCallEnabled(true);
                return true;

            case 2:
                this.lockManager.setLockRecentTasksEnabled(true);
                return true;

            case 3:
                // Id 3 writes the flag straight to the settings store and sends config-change
                // notice 14 only when the write reports true; the method returns true either way.
                if (AppLockSettings.store.putBoolean(this.lockManager.context, "new_lock_app_installer_enabled", true)) {
                    ConfigChangeController.notifyConfigChanged(this.lockManager.context, 14);
                }
                return true;

        }
        return false;

    }
}
