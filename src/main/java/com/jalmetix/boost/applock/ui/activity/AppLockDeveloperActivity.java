/*
 * Shows a one-item developer list whose Reset entry puts AppLock back to its initial state.
 * onCreate sets up the title bar and binds the single text item, whose id 1 routes clicks to
 * resetListener. The reset turns locking off and stops monitoring. It clears the inited flag, the
 * delay lock, the pattern and PIN hashes and the security question, and sets lock type 1. It then
 * deletes the locked_app rows on a background thread. A stored change whose setter returns true is
 * followed by a config-change notification carrying its own code.
 */
package com.jalmetix.boost.applock.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.jalmetix.boost.applock.config.ConfigChangeController;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import app.base.common.ui.list.ThinkItem;
import app.base.common.ui.list.TextThinkItem;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.lock.settings.LockPreferences;
import app.lock.settings.AppLockSettings;
import app.applock.core.AppLockManager;
import app.applock.listener.DeveloperCloseListener;
import app.applock.listener.LockTimingActivity;
import common.text.StringUtils;

import java.util.ArrayList;

/**
 * Developer page for AppLock with an option to reset its state.
 */
public class AppLockDeveloperActivity extends LockTimingActivity {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_applock_developer);

        TitleBar titleBar = (TitleBar) findViewById(IdRes.title_bar);
        TitleBar.Configurer titleBarConfigure = titleBar.getConfigure();
        titleBarConfigure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.title_app_lock));
        titleBarConfigure.setBackButton(new DeveloperCloseListener(this));
        titleBarConfigure.apply();

        ArrayList<ThinkItem> thinkItems = new ArrayList<>();

        // Item id 1 is the value resetListener matches; the label is a literal, not a string
        // resource.
        TextThinkItem keepUnlockItem = new TextThinkItem(this, 1, "Reset");
        keepUnlockItem.setThinkItemClickListener(resetListener);
        thinkItems.add(keepUnlockItem);

        // Attaches the item list to the tl_main list view.
        StringUtils.bindItems(thinkItems, (ThinkList) findViewById(IdRes.tl_main));

    }

    public final ThinkItem.OnThinkItemClickListener resetListener = new ThinkItem.OnThinkItemClickListener() {
        @Override
        public void onThinkItemClick(View view, int position, int id) {
            // Clicks on any other id are ignored.
            if (id == 1) {
                // Locking is switched off before monitoring is stopped.
                AppLockManager.getInstance(AppLockDeveloperActivity.this).setLockEnabled(false);
                AppLockManager.getInstance(AppLockDeveloperActivity.this).stopMonitor();
                AppLockSettings.store.setBoolean(AppLockDeveloperActivity.this, "inited", false);
                LockPreferences lockPreferences = LockPreferences.getInstance(AppLockDeveloperActivity.this);
                // The setter's return value gates the notice, so code 8 is only sent when the
                // store reports the write as done.
                if (AppLockSettings.store.setBoolean(lockPreferences.context, "delay_lock_enabled", false)) {
                    ConfigChangeController.notifyConfigChanged(lockPreferences.context, 8);
                }
                lockPreferences.setLockType(1);
                // Both hashes are cleared by storing null; codes 2 and 3 follow only when their
                // write returns true.
                if (AppLockSettings.store.setString(lockPreferences.context, "pattern_code_hash", null)) {
                    ConfigChangeController.notifyConfigChanged(lockPreferences.context, 2);
                }
                if (AppLockSettings.store.setString(lockPreferences.context, "pin_code_hash", null)) {
                    ConfigChangeController.notifyConfigChanged(lockPreferences.context, 3);
                }
                lockPreferences.saveSecurityQuestion(null,null);
                // Clear the locked apps table off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppLockManager appLockManager = AppLockManager.getInstance(AppLockDeveloperActivity.this);
                        // A null where clause makes the delete cover every row of locked_app.
                        if (appLockManager.dbHelper.dbHelper.getWritableDatabase().delete("locked_app", null, null) > 0) {
                            ConfigChangeController.notifyConfigChanged(appLockManager.appContext, 4);
                        }
                    }
                }).start();
                // The toast is shown at once, before the background delete has necessarily
                // finished.
                Toast.makeText(AppLockDeveloperActivity.this, "Cleared!", Toast.LENGTH_SHORT).show();
            }
        }
    };



}
