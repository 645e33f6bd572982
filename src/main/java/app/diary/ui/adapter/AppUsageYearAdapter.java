/*
 * Shows a yearly AppUsageSummary as a list. Position 0 is a header with total whole hours,
 * followed by one ranked row per entry showing app name, icon and total time in hours, minutes or
 * seconds. It reuses the daily list layouts but hides their last-used text. getItemViewType
 * selects the holder and the bind branch, and every row reads the summary field.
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


public class AppUsageYearAdapter extends RecyclerView.Adapter {

    public Activity activity;

    /**
     * While null or empty, the list shows nothing, not even the header.
     */
    public AppUsageSummary summary;

    public AppUsageYearAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        if (summary == null || summary.entries.isEmpty()) {
            return 0;
        }

        // Header plus one row per entry, so N entries give N + 1 items.
        int count = 1; // first header
        count += summary.entries.size(); // entries
        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        if (itemType == 1) {
            YearHeaderViewHolder headerHolder = (YearHeaderViewHolder) holder;
            // Whole hours, truncated: 5400000 ms (90 minutes) shows as 1.
            long hours = summary.totalTime / 3600000L;
            String hoursText = activity.getString(R.string.title_time_spent_this_year, hours);
            headerHolder.summaryText.setText(Html.fromHtml(hoursText));
            return;
        }

        AppUsageYearViewHolder usageHolder = (AppUsageYearViewHolder) holder;

        // Position 1 binds entry 0 and shows rank 1.
        int index = position - 1;
        AppUsageEntry entry = summary.entries.get(index);

        usageHolder.numberText.setText(String.valueOf(position));
        usageHolder.nameText.setText(AppUtils.getAppName(activity, entry.packageName));
        // The shared row layout has a last-used field, which yearly rows hide.
        usageHolder.lastUsedText.setVisibility(View.GONE);

        long time = entry.totalForegroundTime;
        String usedTime = null;
        // Picks the largest unit the time strictly exceeds and truncates: 7200000 ms gives 2 hrs,
        // exactly 3600000 gives 60 mins, 90000 gives 1 min and 45000 gives 45 secs.
        if (time > 3600000) {
            usedTime = activity.getString(R.string.number_hrs, time / 3600000);
        } else if (time > 60000) {
            usedTime = activity.getString(R.string.number_mins, time / 60000);
        } else {
            usedTime = activity.getString(R.string.number_secs, time / 1000);
        }
        usageHolder.totalUsedText.setText(usedTime);

        // The entry is the image model, keyed by its package name.
        CommonUtils.getActivityRequests(activity).load(entry).into(usageHolder.iconView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_app_usage_header, parent, false);
            return new YearHeaderViewHolder(headerView);
        }

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_app_usage, parent, false);
        return new AppUsageYearViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // 1 is the header and 2 an app row; creation and binding branch on these values.
        if (position == 0) {
            return 1;
        }
        return 2;
    }

    public class YearHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView summaryText;

        public YearHeaderViewHolder(View itemView) {
            super(itemView);
            summaryText = itemView.findViewById(R.id.tv_summary);
        }
    }

    public class AppUsageYearViewHolder extends RecyclerView.ViewHolder {
        public TextView numberText;
        public ImageView iconView;
        public TextView nameText;
        public TextView lastUsedText;
        public TextView totalUsedText;

        public AppUsageYearViewHolder(View itemView) {
            super(itemView);

            numberText = itemView.findViewById(R.id.tv_number);
            iconView = itemView.findViewById(R.id.iv_app_icon);
            nameText = itemView.findViewById(R.id.tv_app_name);
            lastUsedText = itemView.findViewById(R.id.tv_last_used_time_stamp);
            totalUsedText = itemView.findViewById(R.id.tv_total_used_time);
        }
    }

}
