/*
 * Settings screen for the charge monitor and its overcharge alert, bound to
 * LanriLorSettingPresenter. onStart puts the monitor on/off toggle into the general list and then
 * calls buildSettingsList. That method builds the overcharge alert, ringtone, vibrate and
 * do-not-disturb items from LanriLor and BatteryPrefs, and shows or hides the mask over that
 * section. Toggles and taps are routed by item ID (1 to 5) through toggleClickListener and
 * itemClickListener, which write preferences, launch ChooseRingtoneActivity or open dialogs. After
 * a change, the list is rebuilt by buildSettingsList, reached directly, through refreshState or
 * through the static rebuildSettings. The picked ringtone comes back through onActivityResult with
 * request code 1 and goes to the presenter.
 */
package com.jalmetix.boost.lanrilor.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.NumberPicker;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.charge.monitor.BatteryPrefs;
import app.charge.monitor.LanriLor;
import app.lanrilor.ui.listener.SettingCloseClickListener;
import app.lanrilor.ui.view.LanriLorView;
import app.lanrilor.ui.view.RingtoneUriView;
import app.ui.activity.BaseActivity;
import app.tracking.AnalyticsTracker;
import app.ui.dialog.AlertDialogFragment;
import common.ui.list.ThinkItem;
import common.ui.list.ThinkItemAdapter;
import common.ui.list.ToggleThinkItem;
import common.ui.list.ValueThinkItem;
import common.ui.mvp.annotation.PresenterBinding;

import com.jalmetix.boost.lanrilor.ui.presenter.LanriLorSettingPresenter;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import java.util.Locale;

@PresenterBinding(LanriLorSettingPresenter.class)
public class LanriLorSettingActivity extends BaseActivity<RingtoneUriView> implements LanriLorView {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_charge_monitor_settings);

        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.charge_monitor));
        configure.setBackButton(new SettingCloseClickListener(this));
        configure.apply();

        Intent intent = getIntent();
        // Runs only on a fresh launch; when the activity is recreated with saved state, the prompt
        // is not shown again.
        if (intent != null && savedInstanceState == null) {
            boolean isPromptEnableOverchargeAlert = intent.getBooleanExtra("prompt_enable_overcharge_alert", false);
            if (isPromptEnableOverchargeAlert) {
                new PromptEnableOverchargeAlertDialog().showHost(this, "PromptEnableOverchargeAlertDialogFragment");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Rebuilt on each onStart, so the toggle picks up the monitor state again whenever the
        // screen returns to the front, for example after ChooseRingtoneActivity closes.
        ThinkItemAdapter adapter = new ThinkItemAdapter();

        // Monitor
        ToggleThinkItem toggleThinkItem = new ToggleThinkItem(this, 1, getString(StringResources.charge_monitor),
                LanriLor.getInstance(this).isEnabled());
        toggleThinkItem.setComment(getString(StringResources.enable_charge_monitor_desc));
        toggleThinkItem.setToggleButtonClickListener(toggleClickListener);
        adapter.items.add(toggleThinkItem);

        final ThinkList lanriLorList = findViewById(IdRes.tl_general);
        lanriLorList.setAdapter(adapter);

        // Also rebuilds the overcharge section, which in turn runs updateDisableMask for the
        // current monitor state.
        buildSettingsList();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Called through the LanriLorView interface. It rebuilds only the overcharge section, not the
     * monitor toggle in the general list.
     */
    @Override
    public void refreshState() {
        buildSettingsList();
    }

    /**
     * Makes a new adapter on each call and swaps it onto the list, so a rebuild replaces the old
     * items with the current preferences.
     */
    public final void buildSettingsList() {
        ThinkItemAdapter adapter = new ThinkItemAdapter();

        // Overcharge Alert
        String overchargeAlertTitle = getString(StringResources.overcharge_alert);
        Context context = LanriLor.getInstance(this).context;
        // An unset preference reads as off for the overcharge alert, while vibrate below defaults
        // to on.
        boolean enabled = BatteryPrefs.prefs.getBoolean(context, "overcharge_alert_enabled", false);
        ToggleThinkItem toggleThinkItem = new ToggleThinkItem(this, 2, overchargeAlertTitle, enabled);
        toggleThinkItem.setToggleButtonClickListener(toggleClickListener);
        adapter.items.add(toggleThinkItem);

        // Ringtone
        String ringtoneName = getString(StringResources.ringtone);
        ValueThinkItem valueThinkItem = new ValueThinkItem(this, 3, ringtoneName);
        LanriLor monitor = LanriLor.getInstance(this);
        Ringtone ringtone = monitor.getRingtone();
        String comment;
        // Shows the ringtone's title when LanriLor resolves one, and the "none" string otherwise.
        comment = ringtone != null
                ? ringtone.getTitle(monitor.context)
                : monitor.context.getResources().getString(StringResources.none);
        valueThinkItem.setComment(comment);
        valueThinkItem.setThinkItemClickListener(itemClickListener);
        adapter.items.add(valueThinkItem);

        // Vibrate
        String vibrateName = getString(StringResources.vibrate);
        context = LanriLor.getInstance(this).context;
        enabled = BatteryPrefs.prefs.getBoolean(context, "overcharge_vibrate_enabled", true);
        toggleThinkItem = new ToggleThinkItem(this, 4, vibrateName, enabled);
        toggleThinkItem.setToggleButtonClickListener(toggleClickListener);
        adapter.items.add(toggleThinkItem);

        // Do Not Disturb
        String doNotDisturbName = getString(StringResources.do_not_disturb);
        valueThinkItem = new ValueThinkItem(this, 5, doNotDisturbName);
        valueThinkItem.setThinkItemClickListener(itemClickListener);
        long beginTimeInMillis = BatteryPrefs.getDoNotDisturbBeginTime(this);
        long endTimeInMillis = BatteryPrefs.getDoNotDisturbEndTime(this);
        // Stored times are milliseconds since midnight. Example: 81,000,000 ms gives 81,000,000 /
        // 3,600,000 = 22 hours, and the remainder of 1,800,000 / 60,000 gives 30 minutes, shown as
        // "22:30". Only the minutes are zero-padded, so 25,500,000 ms shows as "7:05".
        long beginHour = beginTimeInMillis / DateUtils.HOUR_IN_MILLIS;
        long beginMinute = (beginTimeInMillis % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS;
        long endHour = endTimeInMillis / DateUtils.HOUR_IN_MILLIS;
        long endMinute = (endTimeInMillis % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS;
        String doNotDisturbComment = beginHour + ":" + String.format(Locale.getDefault(), "%02d", beginMinute) + " - " + endHour + ":" + String.format(Locale.getDefault(), "%02d", endMinute);
        valueThinkItem.setComment(doNotDisturbComment);
        adapter.items.add(valueThinkItem);

        final ThinkList overchargeAlertList = findViewById(IdRes.tl_overcharge_alert);
        overchargeAlertList.setAdapter(adapter);

        // Runs after each rebuild so the mask matches whether the monitor is on.
        updateDisableMask();
    }

    public final void updateDisableMask() {
        LanriLor monitor = LanriLor.getInstance(this);
        View disableMask = findViewById(IdRes.overcharge_alert_disable_mask);
        // The mask is shown while the monitor is off and hidden while it is on.
        if (monitor.isEnabled()) {
            disableMask.setVisibility(View.GONE);
        } else {
            disableMask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles taps on the value items; the toggle items go through toggleClickListener instead.
     */
    public final ThinkItem.ItemClickListener itemClickListener = new ThinkItem.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position, int itemId) {
            switch (itemId) {
                // Ringtone
                case 3:
                    Intent i = new Intent(LanriLorSettingActivity.this, ChooseRingtoneActivity.class);
                    // The current URI goes out as the extra that ChooseRingtoneActivity reads to
                    // mark its current item. Request code 1 is the one onActivityResult checks.
                    i.putExtra("current_ringtone_uri", LanriLor.getInstance(getApplicationContext()).getRingtoneUri());
                    startActivityForResult(i, 1);
                    break;

                // Do not disturb
                case 5:
                    DoNotDisturbSettingDialog doNotDisturbDialog = new DoNotDisturbSettingDialog();
                    doNotDisturbDialog.showHost(LanriLorSettingActivity.this, "DoNotDisturbSettingDialogFragment");
                    break;

                default:
                    break;
            }
        }
    };

    public final ToggleThinkItem.ToggleClickListener toggleClickListener = new ToggleThinkItem.ToggleClickListener() {
        @Override
        public void onToggle(View view, int position, int itemId, boolean isOn) {
            switch (itemId) {
                // Charge monitor
                case 1: {
                    // Enabling goes through LanriLor. Disabling here only writes the
                    // preference as false.
                    if (isOn) {
                        LanriLor monitor = LanriLor.getInstance(LanriLorSettingActivity.this);
                        monitor.enableLanriLor();

                    } else {
                        Context context = LanriLor.getInstance(LanriLorSettingActivity.this).context;
                        BatteryPrefs.prefs.putBoolean(context, "charge_monitor_enable", false);

                        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
                        analyticsTracker.checkInitialized();
                    }

                    // Runs for both on and off, so the mask follows the new state straight away.
                    refreshDisableMask(LanriLorSettingActivity.this);
                    break;
                }

                // Overcharge alert
                case 2: {
                    Context context = LanriLor.getInstance(LanriLorSettingActivity.this).context;
                    // Only the preference is written; the list is not rebuilt here.
                    BatteryPrefs.prefs.putBoolean(context, "overcharge_alert_enabled", isOn);
                    break;
                }

                // Vibrate
                case 4: {
                    Context context = LanriLor.getInstance(LanriLorSettingActivity.this).context;
                    BatteryPrefs.prefs.putBoolean(context, "overcharge_vibrate_enabled", isOn);

                    Uri ringtoneUri = LanriLor.getInstance(LanriLorSettingActivity.this).getRingtoneUri();
                    if (!isOn && ringtoneUri != null && "content://none".equals(ringtoneUri.toString())) {
                        // Switch to default ringtone
                        LanriLor monitor = LanriLor.getInstance(LanriLorSettingActivity.this);
                        // Takes the system's current default notification sound; if there is none,
                        // null is stored as the ringtone preference.
                        Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(monitor.context, RingtoneManager.TYPE_NOTIFICATION);
                        BatteryPrefs.prefs.putString(monitor.context, "overcharge_ringtone_uri",
                                defaultRingtoneUri != null ? defaultRingtoneUri.toString() : null);

                        // Rebuild the settings list
                        Handler handler = new Handler();
                        // The delayed rebuild makes the ringtone row show the new title. The
                        // isFinishing check skips the rebuild when the activity is closing by
                        // then.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                rebuildSettings(LanriLorSettingActivity.this);
                            }
                        }, 500);
                    }
                    break;
                }

                default:
                    break;
            }
        }

        @Override
        public boolean onToggleLongClick(View view, int position, int itemId, boolean isOn) {
            return true;
        }
    };

    @Override // android.app.Activity
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 1 from the ringtone picker, with RESULT_OK and an Intent
        // present; a cancelled pick returns without changing anything.
        if (requestCode != 1 || resultCode != RESULT_OK || data == null) {
            return;
        }

        // ChooseRingtoneActivity puts the picked URI in the Intent's data; a null URI is ignored
        // as well.
        Uri ringtoneUri = data.getData();
        if (ringtoneUri == null) {
            return;
        }

        // The presenter stores the ringtone; this method does not rebuild the list itself.
        getPresenter().setRingtone(ringtoneUri);
    }

    /**
     * Static helpers that let listeners and dialogs reach the instance methods of a given
     * activity.
     */
    public static void refreshDisableMask(LanriLorSettingActivity activity) {
        activity.updateDisableMask();
    }

    public static void rebuildSettings(LanriLorSettingActivity activity) {
        activity.buildSettingsList();
    }

    /**
     * Shown from onCreate when the launching Intent asks for it. Enabling turns the overcharge
     * alert on and rebuilds the list so that its toggle shows on.
     */
    public static final class PromptEnableOverchargeAlertDialog
            extends AlertDialogFragment<LanriLorSettingActivity> {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Builder builder = new Builder(getHostActivity());
            builder.setTitle(StringResources.overcharge_alert);
            builder.messageResId = StringResources.msg_enable_overcharge_alert;
            builder.setPositiveButton(StringResources.enable_now, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Context context = LanriLor.getInstance(getHostActivity()).context;
                    // Only the alert preference is set here. The charge monitor's own on/off state
                    // is left as it is, so the mask may still cover the section.
                    BatteryPrefs.prefs.putBoolean(context, "overcharge_alert_enabled", true);

                    // Rebuild the settings list
                    rebuildSettings((LanriLorSettingActivity) getHostActivity());
                }
            });
            builder.setNegativeButton(StringResources.cancel, null);
            return builder.create();
        }
    }

    /**
     * Dialog with four pickers for the do-not-disturb begin and end times. OK saves both times and
     * rebuilds the list; Cancel writes nothing.
     */
    public static class DoNotDisturbSettingDialog
            extends AlertDialogFragment<LanriLorSettingActivity> {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View contentView = View.inflate(getHostActivity(), LayoutRes.dialog_do_not_disturb_setting, null);
            // Sixty labels from "00" to "59", one per minute value, so the minute pickers show two
            // digits; the array length matches the 0 to 59 range.
            String[] valuesMinute = new String[60];
            for (int i = 0; i < 60; i++) {
                valuesMinute[i] = String.format(Locale.getDefault(), "%02d", i);
            }

            final NumberPicker doNotDisturbBeginTimeHourNumberPicker = contentView.findViewById(IdRes.np_begin_time_hour);
            // Wrapping is off, so scrolling stops at 0 and at 23 (or 59) instead of rolling over.
            doNotDisturbBeginTimeHourNumberPicker.setWrapSelectorWheel(false);
            doNotDisturbBeginTimeHourNumberPicker.setMaxValue(23);
            doNotDisturbBeginTimeHourNumberPicker.setMinValue(0);
            final NumberPicker doNotDisturbBeginTimeMinuteNumberPicker = contentView.findViewById(IdRes.np_begin_time_minute);
            doNotDisturbBeginTimeMinuteNumberPicker.setWrapSelectorWheel(false);
            doNotDisturbBeginTimeMinuteNumberPicker.setMaxValue(59);
            doNotDisturbBeginTimeMinuteNumberPicker.setMinValue(0);
            doNotDisturbBeginTimeMinuteNumberPicker.setDisplayedValues(valuesMinute);

            final NumberPicker doNotDisturbEndTimeHourNumberPicker = contentView.findViewById(IdRes.np_end_time_hour);
            doNotDisturbEndTimeHourNumberPicker.setWrapSelectorWheel(false);
            doNotDisturbEndTimeHourNumberPicker.setMaxValue(23);
            doNotDisturbEndTimeHourNumberPicker.setMinValue(0);
            final NumberPicker doNotDisturbEndTimeMinuteNumberPicker = contentView.findViewById(IdRes.np_end_time_minute);
            doNotDisturbEndTimeMinuteNumberPicker.setWrapSelectorWheel(false);
            doNotDisturbEndTimeMinuteNumberPicker.setMaxValue(59);
            doNotDisturbEndTimeMinuteNumberPicker.setMinValue(0);
            doNotDisturbEndTimeMinuteNumberPicker.setDisplayedValues(valuesMinute);

            long beginTimeInMillis = BatteryPrefs.getDoNotDisturbBeginTime(getHostActivity());
            long endTimeInMillis = BatteryPrefs.getDoNotDisturbEndTime(getHostActivity());

            // Same split as in buildSettingsList, so the pickers open at the stored times.
            long beginHour = beginTimeInMillis / DateUtils.HOUR_IN_MILLIS;
            long beginMinute = (beginTimeInMillis % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS;
            long endHour = endTimeInMillis / DateUtils.HOUR_IN_MILLIS;
            long endMinute = (endTimeInMillis % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS;
            doNotDisturbBeginTimeHourNumberPicker.setValue((int) beginHour);
            doNotDisturbBeginTimeMinuteNumberPicker.setValue((int) beginMinute);
            doNotDisturbEndTimeHourNumberPicker.setValue((int) endHour);
            doNotDisturbEndTimeMinuteNumberPicker.setValue((int) endMinute);

            Builder builder = new Builder(getHostActivity());
            builder.setTitle(StringResources.do_not_disturb);
            builder.customView = contentView;
            builder.setPositiveButton(StringResources.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int beginHour = doNotDisturbBeginTimeHourNumberPicker.getValue();
                    int beginMinute = doNotDisturbBeginTimeMinuteNumberPicker.getValue();
                    int endHour = doNotDisturbEndTimeHourNumberPicker.getValue();
                    int endMinute = doNotDisturbEndTimeMinuteNumberPicker.getValue();

                    // Saved back as milliseconds since midnight: 7:05 gives 7 × 3,600,000 + 5 ×
                    // 60,000 = 25,500,000. Begin and end are saved as picked, with no check on
                    // their order, so a range such as 22:00 to 7:00 is stored as it is.
                    BatteryPrefs.prefs.putLong(getHostActivity(), "do_not_disturb_begin_time", beginHour * DateUtils.HOUR_IN_MILLIS + beginMinute * DateUtils.MINUTE_IN_MILLIS);
                    BatteryPrefs.prefs.putLong(getHostActivity(), "do_not_disturb_end_time", endHour * DateUtils.HOUR_IN_MILLIS + endMinute * DateUtils.MINUTE_IN_MILLIS);

                    // Rebuilds so the do-not-disturb row shows the new range.
                    rebuildSettings((LanriLorSettingActivity) getHostActivity());
                }
            });
            builder.setNegativeButton(StringResources.cancel, null);
            return builder.create();
        }
    }
}
