/*
 * Single shared instance that turns the notification toolbar on or off by writing the
 * "notification_toolbar_enabled" flag, the key that ToolbarPrefs.isToolbarEnabled reads, and then
 * starting or stopping ToolbarService to match.
 */
package app.toolbar.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.jalmetix.boost.toolbar.service.ToolbarService;

import app.core.Logger;
import app.util4.ResidentServiceStarter;
import app.toolbar.prefs.ToolbarPrefs;

/**
 * 类描述：工具栏管理
 */
public class ToolbarManager {

    @SuppressLint("StaticFieldLeak")
    public static ToolbarManager instance;

    private static final Logger LOG = Logger.forClass(ToolbarManager.class);

    public Context appContext;


    /**
     * The first call's context fixes the instance, and only its application context is kept.
     */
    public static ToolbarManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ToolbarManager.class) {
                if (instance == null) {
                    instance = new ToolbarManager(context);
                }
            }
        }
        return instance;
    }

    public ToolbarManager(Context context) {
        this.appContext = context.getApplicationContext();
    }


    /**
     * Stores the flag as false before stopping the service.
     */
    public void disableToolbar() {
        ToolbarPrefs.prefs.putBoolean(appContext, "notification_toolbar_enabled", false);

        Intent intent = new Intent(appContext, ToolbarService.class);
        appContext.stopService(intent);
    }

    /**
     * Stores the flag as true, then starts the service through ResidentServiceStarter.
     */
    public void enableToolbar() {
        ToolbarPrefs.prefs.putBoolean(appContext, "notification_toolbar_enabled", true);

        Intent intent = new Intent(appContext, ToolbarService.class);
        ResidentServiceStarter.getInstance(appContext).startServiceInternal(intent, true, null);
    }
}
