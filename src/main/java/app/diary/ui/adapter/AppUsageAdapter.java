/*
 * Shows an AppUsageSummary as a list. Position 0 is a header with the total minutes, followed by
 * one ranked row per entry showing app name, last-used clock time, formatted total time and icon.
 * getItemViewType decides which holder onCreateViewHolder builds and which branch onBindViewHolder
 * runs, and every row reads the shared summary field.
 */
package app.diary.ui.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.util4.AppUtils;
import app.diary.model.AppUsageEntry;
import app.diary.model.AppUsageSummary;
import app.util.CommonUtils;

import b.w.AppViewUtils;


import java.text.SimpleDateFormat;
import java.util.Locale;

public class AppUsageAdapter extends RecyclerView.Adapter {

    public Activity activity;
    /**
     * Formats last-used timestamps as 24-hour clock time in the default time zone.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);

    /**
     * Left null until set from outside; while it is null or empty the list shows nothing, not even
     * the header.
     */
    public AppUsageSummary summary;

    public AppUsageAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        if (summary == null || summary.entries.isEmpty()) {
            return 0;
        }

        // The header sits at position 0, so N entries give N + 1 items.
        int count = 1; // first header
        count += summary.entries.size(); // entries
        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        if (itemType == 1) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            // Whole minutes, truncated: 185000 ms shows as 3.
            long minutes = summary.totalTime / 60000L;
            String minutesText = activity.getString(R.string.title_time_spent_today, minutes);
            headerHolder.summaryText.setText(Html.fromHtml(minutesText));
            return;
        }

        AppUsageViewHolder usageHolder = (AppUsageViewHolder) holder;

        // Rows are offset by the header: position 1 binds entry 0 and shows rank 1.
        int index = position - 1;
        AppUsageEntry entry = summary.entries.get(index);

        usageHolder.numberText.setText(String.valueOf(position));
        usageHolder.nameText.setText(AppUtils.getAppName(activity, entry.packageName));

        String lastTime = timeFormat.format(entry.lastUsedTime);
        usageHolder.lastUsedText.setText(activity.getString(R.string.text_last_used_time, lastTime));

        String time = AppViewUtils.formatDuration(activity, entry.totalForegroundTime);
        usageHolder.totalUsedText.setText(time);

        // The entry itself is the image model, and its key depends only on the package name, so
        // rows for one package share a cache key.
        CommonUtils.getActivityRequests(activity).load(entry).into(usageHolder.iconView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_app_usage_header, parent, false);
            return new HeaderViewHolder(headerView);
        }

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_app_usage, parent, false);
        return new AppUsageViewHolder(itemView);
    }

    /**
     * 1 marks the header and 2 an app row; onCreateViewHolder and onBindViewHolder branch on these
     * values.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        return 2;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView summaryText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            summaryText = itemView.findViewById(R.id.tv_summary);
        }
    }

    public class AppUsageViewHolder extends RecyclerView.ViewHolder {
        public TextView numberText;
        public ImageView iconView;
        public TextView nameText;
        public TextView lastUsedText;
        public TextView totalUsedText;

        public AppUsageViewHolder(View itemView) {
            super(itemView);

            numberText = itemView.findViewById(R.id.tv_number);
            iconView = itemView.findViewById(R.id.iv_app_icon);
            nameText = itemView.findViewById(R.id.tv_app_name);
            lastUsedText = itemView.findViewById(R.id.tv_last_used_time_stamp);
            totalUsedText = itemView.findViewById(R.id.tv_total_used_time);
        }
    }

}
