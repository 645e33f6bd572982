/*
 * Shows a short list of break-in alerts after unlocking, optionally followed by one check-more
 * row. AlertsData supplies the alerts and the flag. getItemCount adds the extra row, and
 * getItemViewType marks the last position as type 1, which onCreateViewHolder turns into a
 * CheckMoreViewHolder. Alert rows show a description with the app name, a relative time, the
 * captured photo and the app icon, and a tap on one opens the detail screen. The check-more row
 * opens the full alert list and finishes the current activity, and both click handlers need a
 * listener of the unlock activity's type.
 */
package app.applock.list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.applock.ui.activity.BreakInAlertDetailActivity;
import com.jalmetix.boost.applock.ui.activity.BreakInAlertListActivity;
import com.jalmetix.boost.applock.ui.activity.BreakInAlertsAfterUnlockActivity;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.info.AppRecord;
import app.info.PackageKey;
import app.util.CommonUtils;
import app.util.datetime.TimeUtils;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.List;

public class BreakInAlertsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public AlertsData data;
    public AlertClickListener listener;

    public BreakInAlertsAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        if (data == null) {
            return 0;
        }

        if (CommonUtils.isEmptyCollection(data.alerts)) {
            return 0;
        }

        // A missing or empty alert list yields zero rows even when showCheckMore is set; otherwise
        // 3 alerts with the flag give 4 rows.
        return data.showCheckMore ? data.alerts.size() + 1 : data.alerts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads data without a null check, which holds because a zero count means no view type is
        // requested. With 4 rows, only position 3 is type 1.
        if (data.showCheckMore && position == (getItemCount() - 1)) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View alertItem = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.list_item_break_in_check_more, parent, false);
            return new CheckMoreViewHolder(alertItem);
        } else {
            View alertItem = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.list_item_break_in_alert_detail, parent, false);
            return new AlertViewHolder(alertItem);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The check-more row has nothing to bind, so only alert holders are filled.
        if (holder instanceof AlertViewHolder) {
            AlertViewHolder alertViewHolder = (AlertViewHolder) holder;
            AppRecord alertItem = data.alerts.get(position);

            String desc;
            // The record's packageName is the name shown in the tip, and "app" is used when it is
            // empty.
            String appName = alertItem.packageName;
            if (TextUtils.isEmpty(appName)) {
                appName = "app";
            }
            desc = activity.getString(StringResources.break_in_alert_tip, appName);
            // The formatted string is parsed as HTML so that markup in the tip text is rendered.
            alertViewHolder.descView.setText(Html.fromHtml(desc));

            // Time
            String timeText = TimeUtils.formatRelativeTimeWithClock(activity, alertItem.timestamp);
            alertViewHolder.timeView.setText(timeText);

            // Alert photo
            RequestManager photoRequestManager = CommonUtils.getActivityRequests(activity);
            // The record's name field holds the photo file path, and its label field holds the
            // package used below to load the app icon.
            File photoFile = new File(alertItem.name);
            RequestBuilder<Drawable> photoRequest = photoRequestManager.asDrawable();
            photoRequest.load(photoFile).into(alertViewHolder.alertImageView);

            // App icon
            RequestManager iconRequestManager = CommonUtils.getActivityRequests(activity);
            PackageKey packageKey = new PackageKey(alertItem.label);
            RequestBuilder<Drawable> iconRequest = iconRequestManager.asDrawable();
            iconRequest.load(packageKey).into(alertViewHolder.appIconView);
        }
    }

    public class CheckMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CheckMoreViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                BreakInAlertsAfterUnlockActivity.BreakInAlertsAfterUnlockListener unlockListener = (BreakInAlertsAfterUnlockActivity.BreakInAlertsAfterUnlockListener) listener;
                Intent intent = new Intent(unlockListener.activity, BreakInAlertListActivity.class);
                unlockListener.activity.startActivity(intent);
                // Finishing after starting the list means that back navigation from the list does
                // not return here.
                unlockListener.activity.finish();
            }
        }
    }

    public class AlertViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView alertImageView;
        public ImageView appIconView;
        public TextView descView;
        public TextView timeView;

        public AlertViewHolder(View itemView) {
            super(itemView);
            appIconView = itemView.findViewById(IdRes.iv_app_icon);
            alertImageView = itemView.findViewById(IdRes.riv_break_in_alert);
            descView = itemView.findViewById(IdRes.tv_desc);
            timeView = itemView.findViewById(IdRes.tv_time);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (listener != null) {
                // The extras mirror the record fields used in binding: name as the photo path and
                // label as the package name.
                AppRecord breakInEvent = data.alerts.get(position);
                BreakInAlertsAfterUnlockActivity.BreakInAlertsAfterUnlockListener unlockListener = (BreakInAlertsAfterUnlockActivity.BreakInAlertsAfterUnlockListener) listener;
                Intent intent = new Intent(unlockListener.activity, BreakInAlertDetailActivity.class);
                intent.putExtra("photo_path", breakInEvent.name);
                intent.putExtra("time", breakInEvent.timestamp);
                intent.putExtra("package_name", breakInEvent.label);
                unlockListener.activity.startActivity(intent);
            }
        }
    }

    public interface AlertClickListener {
    }

    public static class AlertsData {
        public List<AppRecord> alerts;
        /**
         * When true, a check-more row is appended after the alerts.
         */
        public boolean showCheckMore = false;
    }
}
