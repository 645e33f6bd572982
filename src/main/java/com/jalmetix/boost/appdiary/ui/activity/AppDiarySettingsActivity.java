/*
 * Shows a two-row settings list for the app diary: a toggle for the daily report and a row showing
 * the report time. Toggling writes the "daily_report_enabled" preference and schedules or cancels
 * the report through AppUsageReporter. Tapping the time row opens ReportTimeDialogFragment, which
 * stores the chosen time under "daily_report_time", reschedules the report when it is enabled, and
 * calls refreshSettings so buildItems rebuilds the list from the stored preferences. buildItems
 * must run after setContentView, because it looks up the list view in the inflated layout.
 */
package com.jalmetix.boost.appdiary.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.diary.stats.AppUsageReporter;
import app.diary.prefs.AppDiaryPrefs;
import app.applock.listener.LockTimingActivity;
import app.tracking.AnalyticsTracker;
import app.ui.dialog.AlertDialogFragment;
import com.welvelix.common.ui.thinklist.ThinkItemView;
import app.diary.ui.listener.SettingsCloseListener;
import com.welvelix.common.ui.thinklist.ThinkItemView;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkListAdapter;
import com.welvelix.common.ui.thinklist.ToggleThinkItem;
import com.welvelix.common.ui.thinklist.ValueThinkItem;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppDiarySettingsActivity extends LockTimingActivity {

    /**
     * Handles the toggle row with id 1; beforeToggleButtonClick returns true, so every toggle goes
     * through.
     */
    public final ToggleThinkItem.ToggleButtonClickListener mDailyReportToggleListener = new ToggleThinkItem.ToggleButtonClickListener() {
        @Override
        public boolean beforeToggleButtonClick(View view, int pos, int id, boolean isOn) {
            return true;
        }

        @Override
        public void onToggleButtonClicked(View view, int pos, int id, boolean isOn) {
            // Ids match those given to the rows in buildItems; any other id is ignored.
            switch (id) {
                case 1: {
                    // The preference is written before scheduling or cancelling, and the time
                    // dialog later reads this same flag to decide whether to reschedule.
                    AppDiaryPrefs.PREFS.putBoolean(AppDiarySettingsActivity.this, "daily_report_enabled", isOn);

                    if (isOn) {
                        AppUsageReporter reporter = AppUsageReporter.getInstance(AppDiarySettingsActivity.this);
                        reporter.scheduleDailyReport();
                    } else {
                        AppUsageReporter reporter = AppUsageReporter.getInstance(AppDiarySettingsActivity.this);
                        reporter.cancelDailyReport();
                        report();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }

        private void report() {
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("where", "AppDiarySetting");
            tracker.checkInitialized();
        }
    };

    /**
     * Opens the time chooser only for id 2, the report-time row built in buildItems.
     */
    public final ThinkItemView.ThinkItemClickListener mReportTimeClickListener = new ThinkItemView.ThinkItemClickListener() {
        @Override
        public void onThinkItemClick(View view, int pos, int id) {
            switch (id) {
                case 2: {
                    ReportTimeDialogFragment fragment = new ReportTimeDialogFragment();
                    fragment.showHost(AppDiarySettingsActivity.this, "ChooseDailyReportTimeDialogFragment");
                    break;
                }
            }
        }
    };

    /**
     * Builds a new adapter on each call, so calling it again through refreshSettings replaces the
     * whole list with rows read anew from AppDiaryPrefs instead of updating the old rows.
     */
    public final void buildItems() {
        ArrayList<ThinkItemView> thinkItemList = new ArrayList<>();

        {
            ToggleThinkItem item = new ToggleThinkItem(this, 1, getString(StringResources.daily_report), AppDiaryPrefs.isDailyReportEnabled(this));
            item.setToggleButtonClickListener(mDailyReportToggleListener);
            thinkItemList.add(item);
        }

        {
            ValueThinkItem item = new ValueThinkItem(this, 2, getString(StringResources.item_title_daily_report_time));
            // Shows the stored time string exactly as saved, such as "21:00".
            item.setValue(AppDiaryPrefs.getDailyReportTime(this));
            item.setThinkItemClickListener(mReportTimeClickListener);
            thinkItemList.add(item);
        }

        ThinkListAdapter thinkListAdapter = new ThinkListAdapter(thinkItemList);

        ThinkList thinkList = findViewById(IdRes.tl_main);
        thinkList.setAdapter(thinkListAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the title bar lookup and before buildItems, which needs
        // the list view from it.
        setContentView(LayoutRes.activity_app_diary_settings);

        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.settings));
        configure.setBackButton(new SettingsCloseListener(this));
        configure.apply();

        buildItems();
    }

    /**
     * Static entry used by the dialog fragment to redraw the list after a new time is saved.
     */
    public static void refreshSettings(AppDiarySettingsActivity activity) {
        activity.buildItems();
    }

    /**
     * Single-choice dialog of report times; only the positive button saves anything.
     */
    public static class ReportTimeDialogFragment extends AlertDialogFragment<AppDiarySettingsActivity> {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The times run hourly from "19:00" to "24:00"; the stored preference must equal one
            // of these strings exactly to appear checked.
            final List<String> TIMES = new ArrayList<String>() {
                {
                    add("19:00");
                    add("20:00");
                    add("21:00");
                    add("22:00");
                    add("23:00");
                    add("24:00");
                }
            };

            String savedTime = AppDiaryPrefs.getDailyReportTime(getActivity());
            // indexOf gives -1 when the saved time is not one of the listed strings, and that -1
            // is what is passed as the checked index below.
            int checkedIndex = TIMES.indexOf(savedTime);
            // Start from the checked time so that applying without a new choice keeps it
            final int[] selectedIndex = new int[] {Math.max(checkedIndex, 0)};

            Context context = getContext();
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(context);
            builder.setTitle(StringResources.item_title_daily_report_time);
            builder.setSingleChoiceItems(TIMES.toArray(new String[0]), checkedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only records the tapped index; nothing is stored until the apply button is
                    // pressed.
                    selectedIndex[0] = which;
                }
            });
            builder.setPositiveButton(StringResources.apply, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FragmentActivity activity = getActivity();
                    // If the saved time was not in the list, selectedIndex stays 0, so applying
                    // without tapping a row saves "19:00".
                    String reportTime = TIMES.get(selectedIndex[0]);
                    AppDiaryPrefs.PREFS.putString(activity, "daily_report_time", reportTime);

                    // When the report is on, it is cancelled and scheduled again so the pending
                    // report follows the new time; when it is off, only the preference changes.
                    if (AppDiaryPrefs.isDailyReportEnabled(getActivity())) {
                        AppUsageReporter reporter = AppUsageReporter.getInstance(getActivity());
                        reporter.cancelDailyReport();
                        reporter.scheduleDailyReport();
                    }

                    // The cast relies on the fragment being hosted by AppDiarySettingsActivity.
                    refreshSettings((AppDiarySettingsActivity)getActivity());
                }
            });
            // No listener, so cancel just closes the dialog and keeps the old time.
            builder.setNegativeButton(StringResources.cancel, null);
            return builder.create();
        }
    }

}
