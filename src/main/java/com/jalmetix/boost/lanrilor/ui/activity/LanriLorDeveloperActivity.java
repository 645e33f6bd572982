/*
 * Developer screen that shows four charge-monitor values and lets a tap change each of them.
 * populateItems reads the values from BatteryPrefs and the battery reader, builds items with IDs 1
 * to 4 and binds them to the list. itemClickListener switches on those IDs, writes the new
 * preference and then calls populateItems again through refreshItems. For IDs 1 to 3 that refresh
 * comes after a 500 ms delay; the percent dialog refreshes right after saving. Changing the
 * monitor interval also restarts the sampler's timer so that the new period is used.
 */
package com.jalmetix.boost.lanrilor.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.NumberPicker;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.charge.monitor.BatteryPrefs;
import app.charge.monitor.BatteryStatusReader;
import app.charge.monitor.LanriLor;
import app.charge.monitor.ChargeSampler;
import app.lanrilor.ui.listener.DeveloperCloseClickListener;
import app.ui.activity.BaseActivity;
import app.ui.dialog.AlertDialogFragment;
import common.ui.list.ThinkItem;
import common.ui.list.ValueThinkItem;
import app.util4.TextFormats;
import lib.helper.shared.util.StringUtils;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class LanriLorDeveloperActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_charge_monitor_developer);

        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.charge_monitor));
        configure.setBackButton(new DeveloperCloseClickListener(this));
        configure.apply();

        populateItems();
    }

    /**
     * Builds a fresh item list on each call and binds it over the old one, so the same method
     * serves for the first display and for every refresh.
     */
    public final void populateItems() {
        final List<ThinkItem> thinkItems = new ArrayList<>();

        ValueThinkItem valueThinkItem = new ValueThinkItem(this, 1, "Show Charge Report Interval");
        valueThinkItem.setValue(TextFormats.formatTime(BatteryPrefs.getShowChargeReportInterval(this)));
        valueThinkItem.setThinkItemClickListener(itemClickListener);
        thinkItems.add(valueThinkItem);

        valueThinkItem = new ValueThinkItem(this, 2, "Charge Monitor Interval");
        valueThinkItem.setValue(TextFormats.formatTime(BatteryPrefs.getLanriLorInterval(this)));
        valueThinkItem.setThinkItemClickListener(itemClickListener);
        thinkItems.add(valueThinkItem);

        valueThinkItem = new ValueThinkItem(this, 3, "Clear Last Overcharge Alert Time");
        // A stored time of 0 means there is nothing to show, so the item keeps no value; case 3
        // below writes 0 to clear it.
        long lastOverchargeAlertTime = BatteryPrefs.prefs.getLong(this, "last_overcharge_alert_time", 0L);
        if (lastOverchargeAlertTime > 0) {
            Date date = new Date(lastOverchargeAlertTime);
            // Formats in the device's own date and time style, with the two parts joined by a
            // space.
            valueThinkItem.setValue(DateFormat.getDateFormat(this).format(date) + " " + DateFormat.getTimeFormat(this).format(date));
        }
        valueThinkItem.setThinkItemClickListener(itemClickListener);
        thinkItems.add(valueThinkItem);

        valueThinkItem = new ValueThinkItem(this, 4, "Battery Percent");
        // A negative value, -1 by default, means no fake value is set, so the real battery level
        // is shown; a value from 0 to 100 shows as "[Fake] N%".
        int fakeBatteryPercent = BatteryPrefs.prefs.getInt(this, "fake_battery_percent", -1);
        valueThinkItem.setValue(fakeBatteryPercent >= 0 ? "[Fake] " + fakeBatteryPercent + "%" : BatteryStatusReader.getBatteryLevel(this) + "%");
        valueThinkItem.setThinkItemClickListener(itemClickListener);
        thinkItems.add(valueThinkItem);

        final ThinkList thinkList = (ThinkList) findViewById(IdRes.tl_main);
        StringUtils.bindList(thinkItems, thinkList);
    }

    public ThinkItem.ItemClickListener itemClickListener = new ThinkItem.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position, int itemId) {
            // These IDs are the ones given to the items in populateItems; any other ID does
            // nothing.
            switch (itemId) {
                // Show charge report interval
                case 1: {
                    long interval;
                    // Flips between two values. Anything at or above 15 minutes (900,000 ms)
                    // becomes 5 seconds (5,000 ms), and anything below becomes 15 minutes, so a
                    // stored 10 minutes also becomes 15 minutes.
                    if (BatteryPrefs.getShowChargeReportInterval(getApplicationContext()) >= DateUtils.MINUTE_IN_MILLIS * 15) {
                        interval = DateUtils.SECOND_IN_MILLIS * 5;
                        Context context = getApplicationContext();
                        BatteryPrefs.prefs.putLong(context, "show_charge_report_interval", interval);
                    } else {
                        interval = DateUtils.MINUTE_IN_MILLIS * 15;
                        Context context = getApplicationContext();
                        BatteryPrefs.prefs.putLong(context, "show_charge_report_interval", interval);
                    }

                    // A Handler made with no arguments posts to the looper of the thread handling
                    // the click, which is the main thread, so populateItems touches views on the
                    // thread that owns them.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshItems(LanriLorDeveloperActivity.this);
                        }
                    }, 500);
                    break;
                }

                // Charge monitor interval
                case 2: {
                    long interval;
                    // Same flip as case 1 with a 1-minute (60,000 ms) threshold: 1 minute or more
                    // becomes 5 seconds, and less becomes 1 minute.
                    if (BatteryPrefs.getLanriLorInterval(getApplicationContext()) >= DateUtils.MINUTE_IN_MILLIS) {
                        interval = DateUtils.SECOND_IN_MILLIS * 5;
                        Context context = getApplicationContext();
                        BatteryPrefs.prefs.putLong(context, "charge_monitor_interval", interval);
                    } else {
                        interval = DateUtils.MINUTE_IN_MILLIS;
                        Context context = getApplicationContext();
                        BatteryPrefs.prefs.putLong(context, "charge_monitor_interval", interval);
                    }

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshItems(LanriLorDeveloperActivity.this);
                        }
                    }, 500);

                    // Restart sampling so the new interval takes effect
                    LanriLor monitor = LanriLor.getInstance(getApplicationContext());
                    ChargeSampler sampler = monitor.sampler;
                    // Cancelling the running Timer stops the tasks scheduled at the old period,
                    // and clearing the field leaves the sampler with no timer before startSampling
                    // is called.
                    Timer timer = sampler.timer;
                    if (timer != null) {
                        timer.cancel();
                        sampler.timer = null;
                    }
                    monitor.sampler.startSampling();
                    break;
                }

                // Clear last overcharge alert time
                case 3: {
                    Context context = getApplicationContext();
                    // Writing 0 makes populateItems treat the alert time as unset and drop the
                    // shown date.
                    BatteryPrefs.prefs.putLong(context, "last_overcharge_alert_time", 0L);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshItems(LanriLorDeveloperActivity.this);
                        }
                    }, 500);
                    break;
                }

                // Battery percent
                case 4: {
                    // The dialog's own save button writes the choice and refreshes the list
                    // itself.
                    ChoosePercentDialog chooseDialog = new ChoosePercentDialog();
                    chooseDialog.showHost(LanriLorDeveloperActivity.this, "ChoosePercentDialogFragment");
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Static helper that the delayed Runnables and the dialog use to reach populateItems on a
     * given activity.
     */
    public static void refreshItems(LanriLorDeveloperActivity activity) {
        activity.populateItems();
    }

    /**
     * Picker dialog for a fake battery percent; it is hosted by this activity and casts the host
     * back to it on save.
     */
    public static class ChoosePercentDialog extends AlertDialogFragment<LanriLorDeveloperActivity> {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View contentView = View.inflate(getHostActivity(), LayoutRes.dialog_choose_percent, null);
            final NumberPicker npPercent = (NumberPicker) contentView.findViewById(IdRes.np_percent);
            // 101 is one past the last real percent, and saving it stands for "no fake value".
            npPercent.setMaxValue(101);
            npPercent.setMinValue(0);
            // Starts at the real battery level, not at any stored fake value.
            npPercent.setValue(BatteryStatusReader.getBatteryLevel(getHostActivity()));

            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getHostActivity());
            builder.customView = contentView;
            builder.setPositiveButton(StringResources.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int value = npPercent.getValue();
                    // The value above 100 clears the fake battery percent
                    if (value > 100) {
                        BatteryPrefs.prefs.putInt(getHostActivity(), "fake_battery_percent", -1);

                    } else {
                        BatteryPrefs.prefs.putInt(getHostActivity(), "fake_battery_percent", value);
                    }

                    LanriLorDeveloperActivity activity = (LanriLorDeveloperActivity) getHostActivity();
                    // Refreshes at once, without the delay the list's own taps use.
                    refreshItems(activity);
                }
            });
            // Cancel closes the dialog without writing anything.
            builder.setNegativeButton(StringResources.cancel, null);
            return builder.create();
        }
    }
}
