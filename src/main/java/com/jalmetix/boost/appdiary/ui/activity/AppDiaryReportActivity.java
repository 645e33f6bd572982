/*
 * Shows the daily usage report as a dialog hosted by this activity. showReport starts the activity
 * with the report as a Parcelable extra and cancels the daily notification. showDialogFragment
 * passes the report to a dialog fragment that fills the app names, times, pie chart and summary.
 * Dismissing the dialog finishes the activity. A menu on the dialog opens a confirmation dialog
 * that turns the daily report off in AppDiaryPrefs.
 */
package com.jalmetix.boost.appdiary.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import b.w.AppViewUtils;

import com.jalmetix.boost.appdiary.model.AppUsageReport;
import com.welvelix.wifimaster.main.ui.activity.MainActivity;

import app.ColorRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.diary.prefs.AppDiaryPrefs;
import app.reminder.ReminderNotifier;
import app.core.Logger;
import app.ads2.AdManager;
import ads.presenter.NativeAdPresenter;
import app.tracking.AnalyticsTracker;
import app.store.DialogHost;
import core.think.common.ui.PopupClickListener;
import shared.common.base.ui.activity.DialogHostActivity;
import app.ui.dialog.AlertDialogFragment;
import app.util4.AppUtils;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import lecho.lib.hellocharts.view.PieChartView;

import wifi.boost.earn.R;

public class AppDiaryReportActivity extends DialogHostActivity {
    public static final Logger LOG = Logger.forClass(AppDiaryReportActivity.class);

    /**
     * Called from outside an activity, starting an activity needs FLAG_ACTIVITY_NEW_TASK, so the
     * flag is added only when the context is not an Activity.
     */
    public static void showReport(Context context, AppUsageReport report) {
        Intent intent = new Intent(context, AppDiaryReportActivity.class);
        intent.putExtra("report", report);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        // Cancel the daily report notification
        NotificationManager notificationManager = (NotificationManager) ReminderNotifier.getInstance(context).context
                .getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Same id that AppDiaryNotificationPublisher posts under, so opening the report
            // removes the notification.
            notificationManager.cancel(190307);
        }
    }

    /**
     * Without a report there is nothing to show, so the activity finishes instead of showing an
     * empty dialog.
     */
    @Override
    public void showDialogFragment() {
        AppUsageReport report = getIntent().getParcelableExtra("report");
        if (report == null) {
            finish();
            return;
        }

        AppDiaryReportDialogFragment fragment = new AppDiaryReportDialogFragment();
        Bundle args = new Bundle();
        // Passed as fragment arguments rather than a field, so the fragment can read it again in
        // onCreateDialog.
        args.putParcelable("report", report);
        fragment.setArguments(args);
        fragment.showHost(this, "AppDiaryReportDialogFragment");
    }

    public static class AppDiaryReportDialogFragment extends AlertDialogFragment {

        public NativeAdPresenter adPresenter;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context actCtx = getContext();
            Bundle args = getArguments();
            // Assumes the arguments set in showDialogFragment. A fragment created any other way
            // has no "report".
            AppUsageReport report = args.getParcelable("report");

            View dialogView = View.inflate(actCtx, LayoutRes.dialog_app_diary_report, null);
            ImageView logoView = dialogView.findViewById(IdRes.tv_app_icon);
            logoView.setImageResource(R.mipmap.ic_launcher);
            View menuButton = dialogView.findViewById(IdRes.btn_menu);
            DialogHost menu = new DialogHost(actCtx, menuButton);
            menu.showIcons = true;
            // A single "disable" entry. Its listener ignores which item was picked and always
            // opens the confirmation dialog.
            menu.items = Collections.singletonList(new DialogHost.DialogEvent(0, getString(StringResources.disable)));
            menu.listener = new DialogHost.DialogListener() {
                @Override
                public void onMenuItemClick(DialogHost.DialogEvent item) {
                    ConfirmDisableDialogFragment fragment =
                            new ConfirmDisableDialogFragment();
                    fragment.showHost(getActivity(), "ConfirmDisableAppDiaryReportDialogFragment");
                }
            };
            menuButton.setOnClickListener(new PopupClickListener(menu));

            dialogView.findViewById(IdRes.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs onHostChanged on the host activity and then opens the main page if
                    // needed.
                    onHostChanged(getActivity());
                    MainActivity.openMainPageIfNeeded(getActivity());
                }
            });

            TextView appName1 = dialogView.findViewById(IdRes.tv_app_name1);
            TextView usedTime1 = dialogView.findViewById(IdRes.tv_used_time1);
            TextView appName2 = dialogView.findViewById(IdRes.tv_app_name2);
            TextView usedTime2 = dialogView.findViewById(IdRes.tv_used_time2);
            TextView appName3 = dialogView.findViewById(IdRes.tv_app_name3);
            TextView usedTime3 = dialogView.findViewById(IdRes.tv_used_time3);
            appName1.setText(AppUtils.getAppName(actCtx, report.firstAppName));
            usedTime1.setText(AppViewUtils.formatDuration(actCtx, report.firstAppUsedTime));
            appName2.setText(AppUtils.getAppName(actCtx, report.secondAppName));
            usedTime2.setText(AppViewUtils.formatDuration(actCtx, report.secondAppUsedTime));
            appName3.setText(actCtx.getString(StringResources.other));
            // "Other" is the total minus the top two apps. For example, a 60-minute total with 30
            // and 20 minutes gives 10 minutes.
            usedTime3.setText(AppViewUtils.formatDuration(actCtx, report.totalUsedTime - report.firstAppUsedTime - report.secondAppUsedTime));

            // Draw chart: first app, second app, other
            lecho.lib.hellocharts.view.PieChartView pieChartView = dialogView.findViewById(IdRes.pie_chart);
            ArrayList<SliceValue> slices = new ArrayList<>();
            slices.add(new SliceValue(report.firstAppUsedTime, ContextCompat.getColor(actCtx, ColorRes.app_diary_daily_report_chart_app1)));
            slices.add(new SliceValue((report.secondAppUsedTime), ContextCompat.getColor(actCtx, ColorRes.app_diary_daily_report_chart_app2)));
            // The third slice uses the same remainder as the "other" row, so the chart and the
            // list agree.
            slices.add(new SliceValue(report.totalUsedTime - report.firstAppUsedTime - report.secondAppUsedTime, ContextCompat.getColor(actCtx, ColorRes.app_diary_daily_report_chart_app3)));
            PieChartData pieData = new PieChartData(slices);
            pieChartView.setPieChartData(pieData);
            pieChartView.setChartRotationEnabled(false);
            pieChartView.setValueTouchEnabled(false);
            // Rotation and touch are disabled, and the start angle is fixed at -90 degrees without
            // animation.
            pieChartView.setChartRotation(-90, false);

            // set summary message
            TextView appUseSummary = dialogView.findViewById(IdRes.tv_msg);
            // The total is in milliseconds and integer division turns it into whole minutes,
            // truncating. For example, 150000 ms gives 2.
            String summaryMsg = actCtx.getString(StringResources.dialog_msg_app_diary_report, report.openCount, report.totalUsedTime / (60 * 1000));
            appUseSummary.setText(Html.fromHtml(summaryMsg));

            dialogView.findViewById(IdRes.btn_view_details).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppDiaryActivity.openAppDiaryPage(getActivity());
                    dismiss();

                    AnalyticsTracker.getInstance().checkInitialized();
                }
            });

            // load native ads
            if (adPresenter != null) {
                // onCreateDialog can run again for the same fragment, so any earlier presenter is
                // destroyed before a new one is created.
                adPresenter.destroy(getActivity());
            }
            LinearLayout adContainer = dialogView.findViewById(IdRes.ll_ad_container);
            // The ad container starts hidden.
            adContainer.setVisibility(View.GONE);
            // Create a new AdPresenter
            adPresenter = AdManager.getInstance().createNativeBannerAd(getActivity(), "NB_DailyReport");
            if (adPresenter == null) {
                // A null presenter is only logged, and the dialog is still built without it.
                LOG.warn("Create AdPresenter from AD_PRESENTER_CHARGE_MONITOR_PAGE is null");
            }

            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            builder.titleMode = 8;
            builder.customView = dialogView;
            Dialog dialog = builder.create();
            // The key listener only adds behaviour on back; it does not stop the normal back
            // handling.
            dialog.setOnKeyListener(this::onDialogKey);
            return dialog;
        }

        public boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Acts only on the key release, so one back press opens the main page once rather than
            // on both down and up.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                Context context = getContext();
                MainActivity.openMainPageIfNeeded(context);
            }
            // Returning false leaves the event unhandled, so the dialog still processes back as
            // usual.
            return false;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Finishes the host activity when the dialog closes, whether by close, back or "view
            // details".
            finishActivity();
        }
    }

    /**
     * Confirms turning off the daily report. The negative button stores false under
     * "daily_report_enabled" in AppDiaryPrefs, and the positive "not now" button only closes the
     * dialog.
     */
    public static class ConfirmDisableDialogFragment extends AlertDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            builder.setTitle(StringResources.title_app_diary);
            builder.messageResId = StringResources.dialog_msg_confirm_disable_app_diary_report;
            builder.setNegativeButton(StringResources.disable, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    androidx.fragment.app.FragmentActivity activity = getActivity();
                    // The fragment may already be detached when the click arrives, so the
                    // preference is written only while an activity is attached.
                    if (activity != null) {
                        AppDiaryPrefs.PREFS.setBoolean(activity, "daily_report_enabled", false);

                        AnalyticsTracker instance = AnalyticsTracker.getInstance();
                        Map<String, String> values = new HashMap<>();
                        values.put("where", "AppDiaryReport");
                        instance.checkInitialized();
                    }
                }
            });
            builder.setPositiveButton(StringResources.not_now, null);
            return builder.create();
        }

        @Override
        public void onStart() {
            // The dialog's buttons exist only once the dialog is shown, so the colour is set after
            // super.onStart() rather than in onCreateDialog.
            super.onStart();

            Context context = getContext();
            if (context == null) {
                return;
            }
            AlertDialog actualDialog = (AlertDialog) getDialog();
            Button negativeButton = actualDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            // Greys out the "disable" button so that it looks less prominent than "not now".
            negativeButton.setTextColor(ContextCompat.getColor(context, ColorRes.th_text_gray));
        }
    }
}
