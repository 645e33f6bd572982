/*
 * Backs a RecyclerView of junk notifications read from a JunkNotificationCursor. The rows can be
 * preceded by a sample row and a dismissible header row. View positions map to cursor rows through
 * getDataPosition and getItemId, which subtract the sample and header slots and add offset.
 * Because of that, getItemViewType, getItemCount and those two must agree whenever showSample,
 * showHeader, headerDismissed or offset change. Taps go through openNotificationApp, which sends
 * the stored pending intent or else launches the app, and swipes arrive from SwipeCallback through
 * onSwiped. Both paths cast listener to TelsaRaMainActivity.JunkAdapterListener to reach the main
 * activity and its presenter.
 */
package notification.clean.adapter;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.telsara.ui.activity.TelsaRaMainActivity;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import app.R;
import app.telsara.data.TelsaRaPrefs;
import app.telsara.data.TelsaRaRepository;
import app.notification.db.JunkNotificationCursor;
import app.notification.model.NotificationInfo;
import app.telsara.view.TelsaRaExtendedView;
import app.util.CommonUtils;
import app.util.datetime.TimeUtils;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;

import java.util.List;

/**
 * Implements EmptyChecker so the list can tell when no rows remain, counting the sample and header
 * slots as rows.
 */
public class JunkNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeCallback.SwipeListener, ThinkRecyclerView.EmptyChecker {

    public Activity activity;
    public JunkNotificationCursor cursor;
    /**
     * Number of leading cursor rows that are skipped; each cursor index computed here adds it, and
     * getItemCount subtracts it from the cursor size.
     */
    public int offset = 0;
    public boolean showHeader;
    /**
     * Checked only by getItemViewType and getDataPosition; getItemCount, getItemId and
     * setShowHeader look at showHeader alone.
     */
    public boolean headerDismissed = false;
    /**
     * Adds a row at position 0 with view type 2, which onCreateViewHolder builds as a
     * FooterViewHolder over emptyView and onBindViewHolder leaves unbound.
     */
    public boolean showSample = false;
    /**
     * Data of the sample rows, shown until real data arrives.
     */
    public List<NotificationInfo> sampleItems;

    /**
     * View wrapped by the FooterViewHolder for any view type other than 0 or 1.
     */
    public View emptyView;
    /**
     * Swipe and tap handling cast this to TelsaRaMainActivity.JunkAdapterListener; while it is
     * null, both do nothing.
     */
    public AdapterListener listener;

    public JunkNotificationAdapter(Activity activity) {
        this.activity = activity;
        // With stable ids on, getItemId must give each row a distinct id that follows its
        // notification across refreshes.
        setHasStableIds(true);
    }

    /**
     * Returns 2 for the sample row, 1 for a shown and undismissed header, and 0 otherwise.
     * Example: with showSample and showHeader set, positions 0, 1 and 2 give 2, 1 and 0; once
     * headerDismissed is set, position 1 gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (showSample) {
            if (position == 0) {
                return 2;
            }

            if (showHeader && position == 1) {
                if (!headerDismissed) {
                    return 1;
                }
            }
        } else {
            if (showHeader && position == 0) {
                if (!headerDismissed) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Swiping the header turns off the stored preference and hides the header through the main
     * activity's adapter. Swiping a data row asks the presenter to show progress for that
     * notification id, and swiping the sample row does nothing.
     */
    @Override
    public void onSwiped(int viewPosition) {
        if (listener == null) {
            return;
        }

        if (getItemViewType(viewPosition) == 1) {
            TelsaRaMainActivity mainActivity = ((TelsaRaMainActivity.JunkAdapterListener) listener).mainActivity;
            TelsaRaPrefs.setShowOpenSuccessInList(mainActivity, false);
            mainActivity.adapter.setShowHeader(false);
            mainActivity.adapter.notifyDataSetChanged();

        } else if (getItemViewType(viewPosition) == 0) {
            int position = getDataPosition(viewPosition);
            // A negative index means the view position lies before the first readable cursor row,
            // so there is no notification to act on.
            if (position < 0) {
                return;
            }

            // Binding, ids and clicks all share this cursor, so each of them repositions it before
            // reading.
            cursor.moveToPosition(position);
            int key = cursor.getNotificationId();

            TelsaRaMainActivity.JunkAdapterListener adapterListener = (TelsaRaMainActivity.JunkAdapterListener) listener;
            ((TelsaRaExtendedView) adapterListener.mainActivity.getPresenter()).showProgress(key);
        }
    }

    /**
     * Rows cannot be reordered, so moves are ignored.
     */
    @Override
    public void onMove(int fromPosition, int toPosition) {
    }

    /**
     * Row for one notification; a tap opens it through openNotificationApp.
     */
    public class JunkNotificationViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public ImageView iconView;
        public TextView titleView;
        public TextView descView;
        public TextView timeView;
        public View bottomLine;

        public JunkNotificationViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_app_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
            timeView = itemView.findViewById(R.id.tv_time);
            bottomLine = itemView.findViewById(R.id.v_bot_line);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            openNotificationApp(JunkNotificationAdapter.this, getAdapterPosition());
        }
    }

    /**
     * Built for view type 1 from the sample layout; a tap takes the same open path as a data row.
     */
    public class SampleViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public View bottomLine;

        public SampleViewHolder(View itemView) {
            super(itemView);
            bottomLine = itemView.findViewById(R.id.v_bot_line);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            openNotificationApp(JunkNotificationAdapter.this, getAdapterPosition());
        }
    }

    /**
     * Plain holder around emptyView; nothing is bound to it.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    // Sends the notification's pending intent, or launches its app when there is none
    public static void openNotificationApp(JunkNotificationAdapter adapter, int viewPosition) {
        // Returns early without a listener or for an out-of-range position, such as the -1 a
        // holder reports once it is no longer bound.
        if (adapter.listener == null || viewPosition < 0 || viewPosition >= adapter.getItemCount()) {
            return;
        }

        int position = adapter.getDataPosition(viewPosition);
        if (position < 0) {
            return;
        }

        adapter.cursor.moveToPosition(position);
        int key = adapter.cursor.getNotificationId();
        // The package name is read straight from the underlying cursor column; together with the
        // notification id it forms the key of the stored pending intent.
        String packageName = adapter.cursor.cursor.getString(adapter.cursor.packageIndex);

        // Progress is shown for the notification before anything is sent or launched.
        TelsaRaMainActivity mainActivity = ((TelsaRaMainActivity.JunkAdapterListener) adapter.listener).mainActivity;
        ((TelsaRaExtendedView) mainActivity.getPresenter()).showProgress(key);

        TelsaRaRepository repository = TelsaRaRepository.getInstance(mainActivity);
        // Pending intents are stored under the package name and the notification id.
        PendingIntent pendingIntent = repository.pendingIntents.get(TelsaRaRepository.pendingIntentKey(packageName, key));
        // A cancelled intent is logged and falls through to launching the app; if the package has
        // no launch intent, nothing is started.
        if (pendingIntent != null) {
            try {
                pendingIntent.send();
                TelsaRaMainActivity.LOG.debug("PendingIntent sent");
                return;
            } catch (PendingIntent.CanceledException e) {
                TelsaRaMainActivity.LOG.error("PendingIntent cannot be sent with NotificationId " + key, e);
            }
        }

        Intent launchIntent = mainActivity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            TelsaRaMainActivity.LOG.debug("LauncherIntent startScanning");
            mainActivity.startActivity(launchIntent);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 gets the sample layout and type 0 the notification layout; any other type,
        // including the type 2 sample-slot row, wraps emptyView.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_junk_notification_sample, parent, false);
            return new SampleViewHolder(itemView);
        } else if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_junk_notification, parent, false);
            return new JunkNotificationViewHolder(itemView);
        }

        return new FooterViewHolder(emptyView);
    }

    /**
     * Binds only types 1 and 0; a type 2 holder is left as created.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int viewPosition) {
        if (getItemViewType(viewPosition) == 1) {
            SampleViewHolder viewHolder = (SampleViewHolder) holder;
            // The divider under a row is hidden when the list holds at most one row, so a lone row
            // shows no trailing line.
            if (getItemCount() <= 1) {
                viewHolder.bottomLine.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            }

        } else if (getItemViewType(viewPosition) == 0) {
            JunkNotificationViewHolder viewHolder = (JunkNotificationViewHolder) holder;

            // Converts the view position to a cursor index. Example: with no sample, the header
            // shown and offset 2, position 1 maps to cursor row 2.
            int position = getDataPosition(viewPosition);
            cursor.moveToPosition(position);
            NotificationInfo item = cursor.readInfo();

            viewHolder.titleView.setSingleLine(true);

            // The icon is loaded by a Glide request built from the activity, with the
            // NotificationInfo itself as the model.
            RequestBuilder<Drawable> request = CommonUtils.getActivityRequests(activity).asDrawable();
            request = request.load(item);
            request.into(viewHolder.iconView);
            viewHolder.titleView.setText(item.title);

            // Rows without a description hide the description view with GONE, so it takes no space
            // in the layout.
            if (!TextUtils.isEmpty(item.description)) {
                viewHolder.descView.setVisibility(View.VISIBLE);
                viewHolder.descView.setText(item.description);
            } else {
                viewHolder.descView.setVisibility(View.GONE);
            }

            viewHolder.timeView.setText(TimeUtils.formatRelativeTimeWithClock(activity, item.time));

            if (getItemCount() <= 1) {
                viewHolder.bottomLine.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Gives the sample slot a fixed id and the header the hash of the stored open-success string.
     * Each data row gets the hash of its notification id written as a decimal string, so ids
     * follow notifications rather than positions. Cursor indexes here depend on showSample and
     * showHeader only. Example: with sample and header shown and offset 1, position 3 reads cursor
     * row 3 + 1 - 2 = 2.
     */
    @Override
    public long getItemId(int viewPosition) {
        long itemId;
        if (showSample) {
            if (!showHeader) {
                if (viewPosition == 0) {
                    itemId = -1967826768;

                } else {
                    cursor.moveToPosition(viewPosition + offset - 1);
                    int notificationId = cursor.getNotificationId();
                    itemId = String.valueOf(notificationId).hashCode();
                }

            } else {
                if (viewPosition == 0) {
                    itemId = -1967826768;

                } else if (viewPosition == 1) {
                    itemId = TelsaRaPrefs.getInfoOpenSuccessHash(activity).hashCode();

                } else {
                    cursor.moveToPosition(viewPosition + offset - 1 - 1);
                    int notificationId = cursor.getNotificationId();
                    itemId = String.valueOf(notificationId).hashCode();
                }
            }

        } else {
            if (!showHeader) {
                cursor.moveToPosition(viewPosition + offset);
                int notificationId = cursor.getNotificationId();
                itemId = String.valueOf(notificationId).hashCode();

            } else {
                if (viewPosition == 0) {
                    itemId = TelsaRaPrefs.getInfoOpenSuccessHash(activity).hashCode();

                } else {
                    cursor.moveToPosition(viewPosition + offset - 1);
                    int notificationId = cursor.getNotificationId();
                    itemId = String.valueOf(notificationId).hashCode();
                }
            }
        }

        return itemId;
    }

    /**
     * Counts the cursor rows after offset plus one slot each for the header and the sample;
     * without a cursor, only those slots remain. Example: 10 cursor rows, offset 2, header and
     * sample shown gives 10 - 2 + 1 + 1 = 10.
     */
    @Override
    public int getItemCount() {
        int count;
        if (cursor == null) {
            if (showSample) {
                count = showHeader ? 2 : 1;
            } else {
                count = showHeader ? 1 : 0;
            }
        } else {
            if (showSample) {
                count = showHeader ? (cursor.getCount() - offset + 1) : (cursor.getCount() - offset);
                count += 1;
            } else {
                count = showHeader ? (cursor.getCount() - offset + 1) : (cursor.getCount() - offset);
            }
        }

        return count;
    }

    @Override
    public boolean isEmpty() {
        return getItemCount() <= 0;
    }

    /**
     * Maps a view position to a cursor index: one less when an undismissed header is shown, one
     * less again when the sample slot is shown, plus offset. Example: with sample and header shown
     * and offset 0, position 2 gives 2 - 1 - 1 + 0 = 0. Results below zero can occur for the
     * leading slots, and the click and swipe paths reject them.
     */
    public final int getDataPosition(int itemPosition) {
        if (showSample) {
            itemPosition = showHeader && !headerDismissed ? itemPosition - 1 : itemPosition;
            itemPosition += offset - 1;
        } else {
            itemPosition = showHeader && !headerDismissed ? itemPosition - 1 : itemPosition;
            itemPosition += offset;
        }

        return itemPosition;
    }

    /**
     * Closes the held cursor and clears the field, so getItemCount falls back to the cursor-less
     * counts; does nothing if no cursor is held.
     */
    public void releaseCursor(JunkNotificationCursor cursor) {
        if (this.cursor == null)
            return;

        // Close original cursor
        if (this.cursor != null) {
            this.cursor.close();
        }

        this.cursor = null;
    }

    // Show/Hide header in the list
    public void setShowHeader(boolean showHeader) {
        // The early return avoids sending an insert or remove notice for a row that did not
        // change.
        if (this.showHeader == showHeader)
            return;

        this.showHeader = showHeader;
        if (showHeader) {
            // The header sits after the sample slot when there is one, matching getItemViewType.
            notifyItemInserted(showSample ? 1 : 0);
        } else {
            notifyItemRemoved(showSample ? 1 : 0);
        }
    }

    /**
     * Declares no methods; callers cast it to TelsaRaMainActivity.JunkAdapterListener.
     */
    public interface AdapterListener {
    }

}
