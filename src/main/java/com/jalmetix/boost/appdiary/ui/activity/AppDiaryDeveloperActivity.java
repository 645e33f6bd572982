/*
 * Developer screen with a single list entry that builds a report from current usage data and opens
 * the daily report dialog for it, with no need to wait for the scheduled notification. Rows are
 * matched to actions through the numeric id given to each item and checked in the shared click
 * listener.
 */
package com.jalmetix.boost.appdiary.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.jalmetix.boost.appdiary.model.AppUsageReport;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import common.text.StringUtils;
import app.IdRes;
import app.LayoutRes;
import app.ui.activity.BaseActivity;
import app.diary.stats.AppUsageReporter;
import app.diary.ui.listener.DeveloperCloseListener;
import core.think.common.ui.thinklist.TextThinkItem;
import common.ui.list.ThinkItem;

import java.util.ArrayList;

public class AppDiaryDeveloperActivity extends BaseActivity {
    /**
     * Dispatches on the item id given at construction. Only id 1 has an action, and any other id
     * does nothing.
     */
    public final ThinkItem.ItemClickListener itemClickListener = new ThinkItem.ItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position, int id) {
            switch (id) {
                case 1: {
                    // Builds a fresh report each time instead of reusing a stored one.
                    AppUsageReport report = AppUsageReporter.getInstance(AppDiaryDeveloperActivity.this).buildReport();
                    AppDiaryReportActivity.showReport(AppDiaryDeveloperActivity.this, report);
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_simple_developer);
        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, "App Diary");
        configure.setBackButton(new DeveloperCloseListener(this));
        configure.apply();
        ArrayList<ThinkItem> items = new ArrayList<>();

        // Id 1 links this row to the case in itemClickListener.
        ThinkItem showReport = new TextThinkItem(this,1,"Show Daily Report");
        showReport.setThinkItemClickListener(itemClickListener);
        items.add(showReport);

        StringUtils.bindItems(items,(ThinkList) findViewById(IdRes.tl_main));
    }
}
