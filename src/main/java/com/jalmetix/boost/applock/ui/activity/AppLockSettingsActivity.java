/*
 * Builds the app-lock settings screen as three lists of rows: a main switch, security options and
 * advanced options, each row tagged with an integer id. One shared click listener and one shared
 * toggle listener switch on that id to open other screens, write preferences, or start and stop
 * monitoring. onCreate must run first, because it fills the fields that onStart later reads to
 * show either the pattern row or the keyboard row for the stored lock type. The nested dialog
 * picks a lock type and passes 1 (pattern) or 2 (PIN) to startLockSetup.
 */
package com.jalmetix.boost.applock.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import com.jalmetix.boost.applock.config.ConfigChangeController;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import app.core.Logger;
import app.ui.dialog.AlertDialogFragment;
import app.base.common.ui.list.ClickableThinkItem;
import app.base.common.ui.list.TextThinkItem;
import app.base.common.ui.list.ThinkItem;
import app.base.common.ui.list.ThinkItemAdapter;
import app.base.common.ui.list.ToggleThinkItem;
import app.main.core.R;
import app.applock.core.AppLockManager;
import app.applock.core.FingerprintHelper;
import app.lock.settings.AppLockSettings;
import app.lock.settings.LockPreferences;
import app.applock.listener.LockTimingActivity;
import app.applock.listener.SettingsCloseListener;

import java.util.ArrayList;

public class AppLockSettingsActivity extends LockTimingActivity {
    /**
     * Used by startLockSetup to report a lock type it cannot handle.
     */
    public final static Logger LOG = Logger.forClass(AppLockSettingsActivity.class);
    /**
     * Preference holder from LockPreferences.getInstance; its context field is what most toggle
     * cases hand to AppLockSettings.store.
     */
    public LockPreferences appLockManager;
    /**
     * Used only by the main switch, to start or stop monitoring when the lock is turned on or off.
     */
    public AppLockManager appLockService;
    /**
     * Kept from onCreate so onStart can show or hide the hide-pattern-path row and refresh its
     * switch.
     */
    public ToggleThinkItem patternToggleItem;
    /**
     * Kept from onCreate so onStart can show or hide the random-keyboard row and refresh its
     * switch.
     */
    public ToggleThinkItem keyboardToggleItem;

     /**
      * Handles taps on the two plain text rows: 101 opens the lock-type dialog and 104 starts
      * SecurityQuestionActivity, while any other id is ignored.
      */
     public final ClickableThinkItem.OnThinkItemClickListener itemClickListener = new ClickableThinkItem.OnThinkItemClickListener() {
        @Override
        public void onThinkItemClick(View view, int itemPosition, int itemId) {
            switch (itemId) {
                case 101:
                    new ChooseLockTypeDialogFragment().showHost(AppLockSettingsActivity.this, "ChooseLockTypeDialogFragment");
                    break;
                case 104:
                    Intent securityQuestionIntent = new Intent(AppLockSettingsActivity.this, SecurityQuestionActivity.class);
                    startActivity(securityQuestionIntent);
                    break;
            }
        }
    };

     public final ToggleThinkItem.OnToggleButtonClickListener toggleListener =
             new ToggleThinkItem.OnToggleButtonClickListener() {
        // Returns true for every row, so no toggle is refused before onToggleButtonClick runs.
        @Override
        public boolean canToggle(View view, int itemPosition, int itemId, boolean isOn) {
            return true;
        }

        @Override
        public void onToggleButtonClick(View view, int itemPosition, int itemId, boolean isOn) {
            // Item ids: 1 is the main switch, 1xx are security items, 2xx are advanced items
            switch (itemId) {
                case 105:
                    // ConfigChangeController is notified only when store.setBoolean returns true;
                    // code 7 is passed here, 8 for delay lock and 15 for vibration feedback.
                    if (AppLockSettings.store.setBoolean(appLockManager.context, "fingerprint_unlock_enabled", isOn)) {
                        ConfigChangeController.notifyConfigChanged(appLockManager.context, 7);
                    }
                    break;
                case 1:
                    // Saves the enabled flag through AppLockManager.getInstance, then starts or
                    // stops monitoring on appLockService to match, so turning the switch off both
                    // clears the flag and stops the monitor.
                    AppLockManager.getInstance(AppLockSettingsActivity.this).setLockEnabled(isOn);
                    if (isOn) {
                        appLockService.startMonitor();
                    } else {
                        appLockService.stopMonitor();
                    }
                    break;
                case 102:
                    // Cases 102 and 103 write through LockPreferences instead of the store, and
                    // send no config-change notice.
                    appLockManager.setHidePatternPathEnabled(isOn);
                    break;

                case 103:
                    appLockManager.setRandomPasswordKeyboardEnabled(isOn);
                    break;

                case 201:
                    if (AppLockSettings.store.setBoolean(appLockManager.context, "delay_lock_enabled", isOn)) {
                        ConfigChangeController.notifyConfigChanged(appLockManager.context, 8);
                    }
                    break;

                case 202:
                    // Uses the activity itself as context and, unlike 105, 201 and 203, sends no
                    // config-change notice; onCreate reads the same key with a default of true.
                    AppLockSettings.store.setBoolean(AppLockSettingsActivity.this, "lock_new_apps_hint_enabled", isOn);
                    break;

                case 203:
                    if (AppLockSettings.store.setBoolean(appLockManager.context, "vibration_feedback_enabled", isOn)) {
                        ConfigChangeController.notifyConfigChanged(appLockManager.context, 15);
                    }
                    break;
            }
        }
    };

    /**
     * Opens the setup screen for the chosen lock type: 1 starts ChooseLockPatternActivity, 2
     * starts ChooseLockPinActivity, and any other value only logs an error, so nothing opens. It
     * is static so the dialog fragment can call it with the activity it is attached to.
     */
    public static void startLockSetup(AppLockSettingsActivity activity, int type) {
        if (type == 1) {
            Intent intent = new Intent(activity, ChooseLockPatternActivity.class);
            activity.startActivity(intent);

        } else if (type == 2) {
            Intent intent = new Intent(activity, ChooseLockPinActivity.class);
            activity.startActivity(intent);

        } else {
            common.text.StringUtils.logError("Unexpected lockType: ", type, LOG);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_settings);
        // The listeners read these two fields, so they are set before any row exists that could be
        // toggled.
        appLockManager = LockPreferences.getInstance(this);
        appLockService = AppLockManager.getInstance(this);
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(R.string.settings));
        configure.setBackButton(new SettingsCloseListener(this));
        configure.apply();
        ArrayList<ThinkItem> mainItems = new ArrayList<>();
        // Row 1 starts from AppLockSettings.isLockEnabled, so the switch shows the saved state
        // each time the screen is created.
        ToggleThinkItem enableToggleItem = new ToggleThinkItem(this, 1, getString(R.string.enable), AppLockSettings.isLockEnabled(this));
        enableToggleItem.setToggleButtonClickListener(toggleListener);
        mainItems.add(enableToggleItem);
        ThinkItemAdapter mainSettingAdapter = new ThinkItemAdapter(mainItems);
        ThinkList mainThinkList = findViewById(R.id.tl_main);
        mainThinkList.setAdapter(mainSettingAdapter);
        ArrayList<ThinkItem> securityItems = new ArrayList<>();
        ClickableThinkItem changePasswordItem = new TextThinkItem(this, 101, getString(R.string.item_text_change_password));
        changePasswordItem.setThinkItemClickListener(itemClickListener);
        securityItems.add(changePasswordItem);
        // Both the hide-pattern row and the keyboard row are added here; onStart then hides
        // whichever one does not match the lock type.
        ToggleThinkItem hidePatternToggleItem = new ToggleThinkItem(this, 102,
                getString(R.string.item_text_hidden_lock_pattern_path), AppLockSettings.isHidePatternPathEnabled(this));
        hidePatternToggleItem.setComment(getString(R.string.item_comment_hidden_lock_pattern_path));
        hidePatternToggleItem.setToggleButtonClickListener(toggleListener);
        patternToggleItem = hidePatternToggleItem;
        securityItems.add(hidePatternToggleItem);
        ToggleThinkItem randomPasswordKeyboardItem = new ToggleThinkItem(this, 103, getString(R.string.item_text_random_password_keyboard), AppLockSettings.isRandomPasswordKeyboardEnabled(this));
        randomPasswordKeyboardItem.setComment(getString(R.string.item_comment_random_password_keyboard));
        randomPasswordKeyboardItem.setToggleButtonClickListener(toggleListener);
        keyboardToggleItem = randomPasswordKeyboardItem;
        securityItems.add(randomPasswordKeyboardItem);
        ClickableThinkItem secureQuestionItem = new TextThinkItem(this, 104, getString(R.string.item_text_security_question));
        secureQuestionItem.setThinkItemClickListener(itemClickListener);
        securityItems.add(secureQuestionItem);
        // Row 105 is added only when FingerprintHelper reports it available, so on other devices
        // that id never reaches the toggle listener.
        if (FingerprintHelper.getInstance(this).isAvailable()) {
            ToggleThinkItem fingerprintUnlockSetting = new ToggleThinkItem(this, 105,
                    getString(R.string.item_text_fingerprint_unlock), AppLockSettings.isFingerprintUnlockEnabled(this));
            fingerprintUnlockSetting.setToggleButtonClickListener(toggleListener);
            securityItems.add(fingerprintUnlockSetting);
        }
        ThinkItemAdapter securitySettingAdapter = new ThinkItemAdapter(securityItems);
        ThinkList securityThinkList = findViewById(R.id.tl_security);
        securityThinkList.setAdapter(securitySettingAdapter);
        ArrayList<ThinkItem> advancedItems = new ArrayList<>();
        ToggleThinkItem delayLockToggleItem = new ToggleThinkItem(this, 201,
                getString(R.string.item_text_delay_lock), AppLockSettings.isDelayLockEnabled(this));
        delayLockToggleItem.setComment(getString(R.string.item_comment_delay_lock));
        delayLockToggleItem.setToggleButtonClickListener(toggleListener);
        advancedItems.add(delayLockToggleItem);
        // Reads the hint flag straight from the store with a default of true, so a missing key
        // shows the switch on.
        ToggleThinkItem lockNewAppHintToggleItem = new ToggleThinkItem(this, 202,
                getString(R.string.item_text_lock_new_app_tip), AppLockSettings.store.getBoolean(this, "lock_new_apps_hint_enabled", true));
        lockNewAppHintToggleItem.setToggleButtonClickListener(toggleListener);
        advancedItems.add(lockNewAppHintToggleItem);
        // Row 203 is added only when the vibrator service exists and reports hardware; a null
        // service also skips it.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            ToggleThinkItem vibrationFeedbackToggleItem = new ToggleThinkItem(this, 203,
                    getString(R.string.item_text_vibration_feedback), AppLockSettings.isVibrationFeedbackEnabled(this));
            vibrationFeedbackToggleItem.setToggleButtonClickListener(toggleListener);
            advancedItems.add(vibrationFeedbackToggleItem);
        }
        ThinkItemAdapter advancedSettingAdapter = new ThinkItemAdapter(advancedItems);
        ThinkList advancedThinkList = findViewById(R.id.tl_advanced);
        advancedThinkList.setAdapter(advancedSettingAdapter);
    }

    /**
     * Runs on every start, including a return from the pattern or PIN setup screen, so the shown
     * row follows a lock type just changed there; a lock type other than 1 or 2 leaves both rows
     * as they were.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Only the option matching the current lock type is shown
        int lockType = AppLockSettings.getLockType(this);
        if (lockType == 1) {
            patternToggleItem.setVisibility(View.VISIBLE);
            // The switch state is read again here, since the stored value may differ from what
            // onCreate loaded.
            patternToggleItem.setToggleButtonStatus(AppLockSettings.isHidePatternPathEnabled(this));
            keyboardToggleItem.setVisibility(View.GONE);
        } else if (lockType == 2) {
            patternToggleItem.setVisibility(View.GONE);
            keyboardToggleItem.setVisibility(View.VISIBLE);
            keyboardToggleItem.setToggleButtonStatus(AppLockSettings.isRandomPasswordKeyboardEnabled(this));
        }
    }

    /**
     * Two-choice dialog built from dialog_choose_applock_type; each choice dismisses the dialog
     * and then calls startLockSetup with 1 for pattern or 2 for PIN.
     */
    public static class ChooseLockTypeDialogFragment extends AlertDialogFragment<AppLockSettingsActivity> {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View view = View.inflate(getContext(), R.layout.dialog_choose_applock_type, null);
            view.findViewById(R.id.v_pattern).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // getActivity returns null once the fragment is detached, so the setup screen
                    // opens only while the host activity is present.
                    AppLockSettingsActivity activity = (AppLockSettingsActivity) getActivity();
                    if (activity != null) {
                        AppLockSettingsActivity.startLockSetup(activity, 1);
                    }
                }
            });
            view.findViewById(R.id.v_pin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    AppLockSettingsActivity activity = (AppLockSettingsActivity) getActivity();
                    if (activity != null) {
                        AppLockSettingsActivity.startLockSetup(activity, 2);
                    }
                }
            });
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            builder.setTitle(R.string.dialog_title_choose_lock_type);
            builder.customView = view;
            return builder.create();
        }
    }
}
