/*
 * Lists break-in reports from a database cursor, each row showing the captured photo, a relative
 * time and what kind of wrong code was entered. Binding and getAlertItem share one
 * BreakInReportCursor wrapper, and both move it to the requested row before reading, so no read
 * may rely on an earlier position. swapCursor replaces that wrapper and clears the edit-mode
 * selection, which maps alert ids to photo paths and is reported to the listener on each change.
 * Taps open the detail screen or, in edit mode, toggle selection; long presses outside edit mode
 * ask to delete one alert.
 */
package app.applock.list;

import android.graphics.drawable.Drawable;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.applock.ui.activity.BreakInAlertDetailActivity;
import com.jalmetix.boost.applock.ui.activity.BreakInAlertListActivity;
import com.welvelix.common.ui.view.ThCheckBox;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import app.core.Logger;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.lock.data.BreakInReportCursor;
import app.lock.data.BreakInReportDao.BreakInReport;
import app.applock.listener.AlertListSelectionListener;
import app.util.CommonUtils;
import app.util.datetime.TimeUtils;
import common.text.StringUtils;

import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BreakInAlertCursorAdapter extends RecyclerView.Adapter implements ThinkRecyclerView.EmptyChecker {

   public static final Logger LOG = Logger.forClass(BreakInAlertCursorAdapter.class);
   public BreakInReportCursor cursor;
   /**
    * Keyed by alert row id with the photo path as value, so the listener receives both the id and
    * the photo path of every selected alert.
    */
   public Map<Long, String> selectedIds;
    public OnAlertActionListener listener;
    /**
     * When true, rows show a checkbox and taps toggle selection instead of opening details; long
     * presses are ignored.
     */
    public boolean editMode = false;

   public BreakInAlertCursorAdapter(Cursor cursor) {
       // Starts with a wrapper around a null cursor; rows come from a later swapCursor call.
       this.cursor = new BreakInReportCursor(null);
       this.selectedIds = new HashMap<>();
   }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the layout
        View breakInAlertView = inflater.inflate(LayoutRes.list_item_edit_break_in_alert, parent, false);
        // Return a new holder instance
        return new BreakInAlertViewHolder(breakInAlertView);
    }
    
    @Override
    public int getItemCount() {
        if (cursor == null) {
            return 0;
        } else {
            return cursor.getCount();
        }
    }
    @Override
    public boolean isEmpty() {
        // Backs the EmptyChecker contract with the same count that RecyclerView sees, treating
        // zero as empty.
        return getItemCount() <= 0;
    }

    public BreakInReport getAlertItem(int position) {
        if (this.cursor == null) {
            return null;
        }
        // Moves the shared cursor, so the row copied is whichever position was requested last; the
        // returned report no longer depends on the cursor.
        this.cursor.moveToPosition(position);
        BreakInReportCursor reportCursor = this.cursor;
        BreakInReport report = new BreakInReport();
        report.rowId = reportCursor.getId();
        report.timestamp = reportCursor.cursor.getLong(reportCursor.timestampColumnIndex);
        report.photoPath = reportCursor.getPhotoPath();
        report.lockingType = reportCursor.cursor.getInt(reportCursor.lockingTypeColumnIndex);
        report.wrongAttemptCode = reportCursor.cursor.getString(reportCursor.wrongAttemptCodeColumnIndex);
        report.packageName = reportCursor.cursor.getString(reportCursor.packageNameColumnIndex);
        return report;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Get the data model based on position
        BreakInAlertViewHolder breakInAlertViewHolder = (BreakInAlertViewHolder) holder;
        // Positions the shared cursor first, because every column read below depends on it.
        this.cursor.moveToPosition(position);
        // Id and photo path are cached in the holder so the click handlers can use them without
        // moving the cursor again.
        breakInAlertViewHolder.alertId = cursor.getId();
        breakInAlertViewHolder.photoPath = cursor.getPhotoPath();

        // Display thumbnail
        File photoFile = new File(breakInAlertViewHolder.photoPath);
        // The photo is loaded from the stored file path through the request manager for this
        // view's context.
        RequestBuilder<Drawable> photoRequest = CommonUtils.getContextRequests(breakInAlertViewHolder.itemView.getContext()).asDrawable();
        photoRequest.load(photoFile).into(breakInAlertViewHolder.iconView);

        // Display Time
        Context context = breakInAlertViewHolder.itemView.getContext();
        String format = TimeUtils.formatRelativeTimeWithClock(context, cursor.cursor.getLong(cursor.timestampColumnIndex));
        breakInAlertViewHolder.timeView.setText(format);

        // Display Error
        int lockingType = cursor.cursor.getInt(cursor.lockingTypeColumnIndex);
        // Type 1 shows the pattern message alone, and type 2 fills the PIN message with the wrong
        // code that was entered. Any other value is only logged.
        switch (lockingType) {
            case 1:
                breakInAlertViewHolder.errorView.setText(StringResources.break_in_alert_attempt_code_pattern);
                break;
            case 2:
                breakInAlertViewHolder.errorView.setText(context.getString(StringResources.break_in_alert_attempt_code_pin, cursor.cursor.getString(cursor.wrongAttemptCodeColumnIndex)));
                break;
            default:
                StringUtils.logWithValue("Unknown locking type: ", lockingType, LOG);
                break;
        }

        // Set selection
        if (editMode) {
            breakInAlertViewHolder.checkBox.setVisibility(View.VISIBLE);
            // The checkbox is restored from selectedIds rather than from holder state, since
            // holders are reused across rows.
            breakInAlertViewHolder.checkBox.setChecked(selectedIds.containsKey(breakInAlertViewHolder.alertId));
        } else {
            breakInAlertViewHolder.checkBox.setVisibility(View.GONE);
        }
    }
    public class BreakInAlertViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView iconView;
        public TextView timeView;
        public TextView errorView;
        public ThCheckBox checkBox;
        public long alertId = 0L;
        public String photoPath;

        public BreakInAlertViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(IdRes.iv_break_in_alert);
            timeView = itemView.findViewById(IdRes.tv_time);
            errorView = itemView.findViewById(IdRes.tv_error_desc);
            checkBox = itemView.findViewById(IdRes.cb_select);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            // Read at click time; the report for this position is then fetched through the adapter
            // held by the listener's activity.
            int position = getAdapterPosition();
            if (listener != null && !editMode) {
                long id = alertId;
                AlertListSelectionListener selectionListener = (AlertListSelectionListener) listener;
                // The report is read again from the cursor here, and its photo path, not the
                // holder's cached one, goes into the dialog arguments.
                BreakInReport report = selectionListener.activity.alertAdapter.getAlertItem(position);
                if (report != null) {
                    String reportPhotoPath = report.photoPath;
                    BreakInAlertListActivity.DeleteAlertDialogFragment dialogFragment = new BreakInAlertListActivity.DeleteAlertDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putLong("alert_id", id);
                    bundle.putInt("position", position);
                    bundle.putString("photo_path", reportPhotoPath);
                    dialogFragment.setArguments(bundle);
                    // Shown through the activity's resume-aware helper under a fixed tag, with
                    // alert_id, position and photo_path as arguments.
                    selectionListener.activity.showDialogWhenResumed(dialogFragment, "DeleteOneAlertConfirmDialogFragment");
                } else {
                    BreakInAlertListActivity.LOG.d("BreakInEvent get from adapter is null.");
                }
            }

            // Returns true even when nothing happened, so a long press is consumed and does not
            // also trigger onClick.
            return true;
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (listener != null) {
                if (editMode) {
                    // Flip selected status
                    boolean newCheckedStatus = !checkBox.checked;
                    checkBox.setChecked(newCheckedStatus);
                    // After the map is updated, the row is rebound and the listener is given the
                    // full selection map.
                    if (newCheckedStatus) {
                        selectedIds.put(alertId, photoPath);
                    } else {
                        selectedIds.remove(alertId);
                    }

                    // Update changed item
                    notifyItemRangeChanged(position, 1, null);

                    ((AlertListSelectionListener) listener).onSelectionChanged(selectedIds);
                } else {
                    AlertListSelectionListener selectionListener = (AlertListSelectionListener) listener;
                    // Outside edit mode, a tap opens the detail screen with the report's time,
                    // photo path and package name.
                    BreakInReport report = selectionListener.activity.alertAdapter.getAlertItem(position);
                    if (report != null) {
                        Intent intent = new Intent(selectionListener.activity, BreakInAlertDetailActivity.class);
                        intent.putExtra("time", report.timestamp);
                        intent.putExtra("photo_path", report.photoPath);
                        intent.putExtra("package_name", report.packageName);
                        selectionListener.activity.startActivity(intent);
                    } else {
                        BreakInAlertListActivity.LOG.d("BreakInEvent get from adapter is null.");
                    }
                }
            }
        }
    }

    public void swapCursor(Cursor newCursor) {
        // Passing in the cursor that is already wrapped does nothing, so the current selection
        // survives.
        if (this.cursor.cursor == newCursor) {
            return;
        }

        if (this.cursor != null) {
            // Closes the old wrapper before replacing it, so the previous cursor is not left open.
            this.cursor.close();
        }

        this.cursor = new BreakInReportCursor(newCursor);
        // Selection is cleared because ids from the old cursor may not exist in the new one, and
        // the listener is then given the empty map.
        this.selectedIds.clear();

        if (listener != null) {
            ((AlertListSelectionListener) listener).onSelectionChanged(selectedIds);
        }
    }
    public interface OnAlertActionListener {
    }

}
