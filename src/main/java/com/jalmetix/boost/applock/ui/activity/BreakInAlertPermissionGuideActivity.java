/*
 * Explains the camera permission that break-in alerts need and asks for it through a button, with
 * RuntimePermissionManager registered for the screen's lifetime. Once the permission is granted,
 * onPermissionGranted turns the feature on, records that the guide was shown and moves on to the
 * alert list.
 */
package com.jalmetix.boost.applock.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalmetix.boost.applock.config.ConfigChangeController;
import com.welvelix.common.ui.view.TitleBar;

import app.runtimepermission.RuntimePermissionManager;
import app.main.core.R;
import app.lock.settings.AppLockSettings;
import app.lock.settings.LockPreferences;
import app.applock.listener.LockTimingActivity;
import app.applock.listener.PermissionGuideCloseClickListener;
import app.applock.listener.PermissionGuideRequestClickListener;

public class BreakInAlertPermissionGuideActivity extends LockTimingActivity {
    /**
     * Only the camera permission is listed for this screen.
     */
    public String[] requiredPermissions = new String[]{Manifest.permission.CAMERA};
    public RuntimePermissionManager permissionHelper;
    /**
     * Set once the camera permission has been asked for from this screen.
     */
    public boolean permissionRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disguise_lock_permission_guide);
        permissionHelper = new RuntimePermissionManager(this, R.string.title_break_in_alerts);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        permissionHelper.registerReceiver();

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setBackButton(new PermissionGuideCloseClickListener(this));
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(R.string.title_break_in_alerts));
        configure.apply();

        View enableButton = findViewById(R.id.btn_enable);
        enableButton.setOnClickListener(new PermissionGuideRequestClickListener(this));
    }

    @Override
    public void onDestroy() {
        permissionHelper.unregisterReceiver();
        super.onDestroy();
    }

    /**
     * Config listeners get code 12 only when store.setBoolean returns true, while the guide-shown
     * flag is saved in every case. The activity finishes after starting the list, so back does not
     * return to the guide.
     */
    public static void onPermissionGranted(BreakInAlertPermissionGuideActivity activity){
        LockPreferences preferences = LockPreferences.getInstance(activity);
        if (AppLockSettings.store.setBoolean(preferences.context, "break_in_alert_enabled", true)) {
            ConfigChangeController.notifyConfigChanged(preferences.context, 12);
        }
        AppLockSettings.store.setBoolean(activity, "has_shown_break_in_alert_permission_guide", true);
        activity.startActivity(new Intent(activity, BreakInAlertListActivity.class));
        activity.finish();
    }
}
