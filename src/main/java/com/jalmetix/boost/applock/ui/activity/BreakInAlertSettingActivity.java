package com.jalmetix.boost.applock.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalmetix.boost.applock.config.ConfigChangeController;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import app.IdRes;
import app.R;
import app.StringResources;
import app.applock.core.BreakInManager;
import app.applock.listener.AlertSettingCloseClickListener;
import app.applock.listener.LockTimingActivity;
import app.base.common.ui.list.TextThinkItem;
import app.base.common.ui.list.ThinkItem;
import app.base.common.ui.list.ThinkItemAdapter;
import app.base.common.ui.list.ToggleThinkItem;
import app.lock.settings.AppLockSettings;
import app.runtimepermission.RuntimePermissionManager;
import app.ui.dialog.AlertDialogFragment;

import java.util.ArrayList;

/**
 * Break-in alert settings: the on/off switch (id 1) and the number of wrong entries allowed
 * before a photo is taken (id 2). Both changes are announced with config change 12, which makes
 * the monitor service rebuild its capture config. Turning alerts on without the camera permission
 * opens the permission guide instead.
 */
public class BreakInAlertSettingActivity extends LockTimingActivity {

    public String[] cameraPermissions = {Manifest.permission.CAMERA};
    public RuntimePermissionManager permissionHelper;
    public ToggleThinkItem enableItem;
    public TextThinkItem wrongEntriesItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break_in_alert_setting);
        permissionHelper = new RuntimePermissionManager(this, R.string.title_break_in_alerts);

        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.settings));
        configure.setBackButton(new AlertSettingCloseClickListener(this));
        configure.apply();

        ArrayList<ThinkItem> items = new ArrayList<>();
        enableItem = new ToggleThinkItem(this, 1, getString(StringResources.item_title_enable_break_in_alerts),
                AppLockSettings.isBreakInAlertEnabled(this));
        enableItem.setToggleButtonClickListener(toggleListener);
        items.add(enableItem);

        wrongEntriesItem = new TextThinkItem(this, 2, getString(StringResources.item_title_wrong_password_entries_allowed));
        wrongEntriesItem.setThinkItemClickListener(itemClickListener);
        items.add(wrongEntriesItem);

        ThinkList thinkList = findViewById(IdRes.tl_main);
        thinkList.setAdapter(new ThinkItemAdapter(items));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-read, as the permission guide may have turned alerts on.
        enableItem.setToggleButtonStatus(AppLockSettings.isBreakInAlertEnabled(this));
        updateWrongEntriesValue();
    }

    public final void updateWrongEntriesValue() {
        int count = AppLockSettings.getWrongPasswordEntriesCount(this);
        wrongEntriesItem.setValue(BreakInManager.getInstance(this).getWrongPasswordMessage(count));
    }

    public final ToggleThinkItem.OnToggleButtonClickListener toggleListener = new ToggleThinkItem.OnToggleButtonClickListener() {
        @Override
        public boolean canToggle(View view, int position, int itemId, boolean isOn) {
            // Turning on needs the camera; without it the permission guide asks for it.
            if (!isOn && !permissionHelper.hasPermissions(cameraPermissions)) {
                startActivity(new Intent(BreakInAlertSettingActivity.this, BreakInAlertPermissionGuideActivity.class));
                return false;
            }
            return true;
        }

        @Override
        public void onToggleButtonClick(View view, int position, int itemId, boolean isOn) {
            if (AppLockSettings.store.setBoolean(BreakInAlertSettingActivity.this, "break_in_alert_enabled", isOn)) {
                ConfigChangeController.notifyConfigChanged(BreakInAlertSettingActivity.this, 12);
            }
        }
    };

    public final ThinkItem.OnThinkItemClickListener itemClickListener = new ThinkItem.OnThinkItemClickListener() {
        @Override
        public void onThinkItemClick(View view, int position, int itemId) {
            if (itemId == 2) {
                new WrongEntriesDialogFragment().showHost(BreakInAlertSettingActivity.this, "WrongEntriesDialogFragment");
            }
        }
    };

    /**
     * Saves the chosen number of wrong entries (from BreakInManager.wrongAttemptCounts).
     */
    public final void saveWrongEntriesCount(int index) {
        int[] counts = BreakInManager.getInstance(this).wrongAttemptCounts;
        if (index < 0 || index >= counts.length) {
            return;
        }
        if (AppLockSettings.store.setInt(this, "wrong_password_entries_count", counts[index])) {
            ConfigChangeController.notifyConfigChanged(this, 12);
        }
        updateWrongEntriesValue();
    }

    /**
     * Picks the number of wrong entries allowed; the current one is checked.
     */
    public static class WrongEntriesDialogFragment extends AlertDialogFragment<BreakInAlertSettingActivity> {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            BreakInManager manager = BreakInManager.getInstance(getContext());
            int current = manager.indexOfCount(AppLockSettings.getWrongPasswordEntriesCount(getContext()));
            CharSequence[] options = getResources().getStringArray(R.array.wrong_password_entries_count);
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            builder.setTitle(StringResources.item_title_wrong_password_entries_allowed);
            builder.setSingleChoiceItems(options, current, (dialog, which) -> {
                BreakInAlertSettingActivity activity = getHostActivity();
                if (activity != null) {
                    activity.saveWrongEntriesCount(which);
                }
                dismissSafely();
            });
            return builder.create();
        }
    }
}
