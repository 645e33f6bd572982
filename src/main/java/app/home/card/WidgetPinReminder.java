/*
 * Runs 1.5 s after the result page is set up. On API 26 or later, when EmuiRom.isEmui() is true
 * and the launcher supports pinning, it asks to pin the one-tap widget that matches the finished
 * task. Preference flags record which widgets were offered or are already available. Finally, an
 * activity implementing Labeled with a non-empty label is passed to
 * WelriVikController.handleEarnAction.
 */
package app.home.card;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.util.AppPrefs;
import app.util2.ReminderUtils;
import app.welrivik.Labeled;
import app.welrivik.WelriVikController;
import app.receiver.BatteryReceiver;
import app.receiver.BootReceiver;
import app.receiver.NetworkReceiver;
import app.receiver.ScreenReceiver;
import device.rom.EmuiRom;
import app.startup.helper.RemoteConfigReader;

import com.jalmetix.boost.widget.OneTapToBatteryWidgetProvider;
import com.jalmetix.boost.widget.OneTapToBoostWidgetProvider;
import com.jalmetix.boost.widget.OneTapToCleanWidgetProvider;
import com.jalmetix.boost.widget.OneTapToCoolerWidgetProvider;

public class WidgetPinReminder implements Runnable {
    public final TaskResultFragment fragment;

    public WidgetPinReminder(TaskResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final FragmentActivity activity = this.fragment.getActivity();
        // Because the runnable fires after a delay, the fragment may be detached or its activity
        // closing; either case ends the run, and the label step is skipped too.
        if (activity == null || activity.isFinishing()) {
            TaskResultFragment.logger.info("Activity finished. Cancel showing rate");
            return;
        }
        // Stays false unless the platform checks below pass, and while false no pin request is
        // made.
        boolean isPinSupport = false;
        ReminderUtils.hasSubmitted(this.fragment.getContext());
        int source = this.fragment.source;
        // Offer to pin the one-tap widget that matches the finished task
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && EmuiRom.isEmui()) {
            AppWidgetManager appWidgetManager = (AppWidgetManager) activity.getSystemService(AppWidgetManager.class);
            if (appWidgetManager != null) {
                // Reports whether the current launcher accepts pin requests; false skips all four
                // branches.
                isPinSupport = appWidgetManager.isRequestPinAppWidgetSupported();
            }
            if (isPinSupport) {
                Bundle extras = new Bundle();
                // source picks the widget: 2 boost, 1 clean, 3 cooler and 6 battery provider; any
                // other value requests nothing.
                if (source == 2) {
                    // Skipped when reminders are limited to one and this widget was already
                    // offered; otherwise the pin is requested only while is_boost_widget_available
                    // is false. Example: with the once-only setting off, each boost result asks
                    // again until that flag turns true.
                    if (RemoteConfigReader.isRemindCreateWidgetOnlyOnce() && AppPrefs.prefs.getBoolean(activity, "has_remind_create_boost_widget", false)) {
                        TaskResultFragment.logger.info("Already reminded for boost widget");
                    } else if (!AppPrefs.prefs.getBoolean(activity, "is_boost_widget_available", false)) {
                        // The system shows its own confirmation, and once the widget is pinned the
                        // PendingIntent is broadcast to BootReceiver.
                        appWidgetManager.requestPinAppWidget(new ComponentName(activity, OneTapToBoostWidgetProvider.class), extras, PendingIntent.getBroadcast(activity, 0, new Intent(activity, BootReceiver.class), 0));
                        // Recorded right after the request, whether or not the user accepts, so
                        // the once-only check sees it next time.
                        AppPrefs.prefs.putBoolean(activity, "has_remind_create_boost_widget", true);
                    }
                } else if (source == 1) {
                    if (RemoteConfigReader.isRemindCreateWidgetOnlyOnce() && AppPrefs.prefs.getBoolean(activity, "has_remind_create__clean_widget", false)) {
                        TaskResultFragment.logger.info("Already reminded for boost widget");
                    } else if (!AppPrefs.prefs.getBoolean(activity, "is_clean_widget_available", false)) {
                        // Follows the boost branch, with its own reminder and availability keys
                        // and NetworkReceiver as the success broadcast.
                        appWidgetManager.requestPinAppWidget(new ComponentName(activity, OneTapToCleanWidgetProvider.class), extras, PendingIntent.getBroadcast(activity, 0, new Intent(activity, NetworkReceiver.class), 0));
                        AppPrefs.prefs.putBoolean(activity, "has_remind_create__clean_widget", true);
                    }
                } else if (source == 3) {
                    if (RemoteConfigReader.isRemindCreateWidgetOnlyOnce() && AppPrefs.prefs.getBoolean(activity, "has_remind_create__cooler_widget", false)) {
                        TaskResultFragment.logger.info("Already reminded for cpu cooler widget");
                    } else if (!AppPrefs.prefs.getBoolean(activity, "is_cooler_widget_available", false)) {
                        // Same pattern for the cooler widget, with ScreenReceiver as the success
                        // broadcast.
                        appWidgetManager.requestPinAppWidget(new ComponentName(activity, OneTapToCoolerWidgetProvider.class), extras, PendingIntent.getBroadcast(activity, 0, new Intent(activity, ScreenReceiver.class), 0));
                        AppPrefs.prefs.putBoolean(activity, "has_remind_create__cooler_widget", true);
                    }
                } else if (source == 6) {
                    if (RemoteConfigReader.isRemindCreateWidgetOnlyOnce() && AppPrefs.prefs.getBoolean(activity, "has_remind_create__battery_widget", false)) {
                        TaskResultFragment.logger.info("Already reminded for battery widget");
                    } else if (!AppPrefs.prefs.getBoolean(activity, "is_battery_widget_available", false)) {
                        // Same pattern for the battery widget, with BatteryReceiver as the success
                        // broadcast.
                        appWidgetManager.requestPinAppWidget(new ComponentName(activity, OneTapToBatteryWidgetProvider.class), extras, PendingIntent.getBroadcast(activity, 0, new Intent(activity, BatteryReceiver.class), 0));
                        AppPrefs.prefs.putBoolean(activity, "has_remind_create__battery_widget", true);
                    }
                }
            }
        }
        // Runs whether or not a widget was requested; a null or empty label skips
        // handleEarnAction.
        if (activity instanceof Labeled) {
            String label = ((Labeled) activity).getLabel();
            if (!TextUtils.isEmpty(label)) {
                WelriVikController.getInstance().handleEarnAction(activity, label);
            }
        }
    }
}
