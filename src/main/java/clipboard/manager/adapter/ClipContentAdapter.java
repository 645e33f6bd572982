/*
 * Shows a list of ClipContent entries as RecyclerView rows drawn as a vertical timeline, each row
 * holding the clip text, a relative timestamp and a menu button. The view type that TimelineView
 * computes from position and count picks which connector lines a holder draws, and the first row
 * gets a distinct top marker. Tapping a row opens the clip's detail screen, and tapping its menu
 * button opens a copy/delete popup whose choice is handled by ClipContentMenuListener. Both click
 * paths read clipContents and cast listener to ClipboardManagerActivity.ItemActionHandler, so
 * listener must be of that type.
 */
package clipboard.manager.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import clipboard.manager.listener.ClipContentMenuListener;
import app.util.datetime.TimeUtils;
import app.store.DialogHost;

import com.jalmetix.boost.clipboardmanager.model.ClipContent;
import com.jalmetix.boost.clipboardmanager.ui.activity.ClipboardManagerActivity;
import com.jalmetix.boost.clipboardmanager.ui.activity.ClipboardManagerContentActivity;
import com.welvelix.common.ui.view.TimelineView;

import java.util.ArrayList;
import java.util.List;

public class ClipContentAdapter extends RecyclerView.Adapter {

    /**
     * Set from outside the adapter; while null the list shows no rows.
     */
    public List<ClipContent> clipContents;
    /**
     * Context used for relative time formatting and for loading marker drawables on each bind.
     */
    public Activity activity;
    /**
     * Click handling goes ahead only while this is non-null.
     */
    public ItemActionListener listener;

    public ClipContentAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return clipContents == null ? 0 : clipContents.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the timeline type here makes RecyclerView pool holders by type, so a recycled
        // holder's connector lines, fixed in its constructor, always match the type it is reused
        // for.
        return TimelineView.getTimelineViewType(position, getItemCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching to RecyclerView.
        View root = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.list_item_clip_content, parent, false);

        return new ClipContentViewHolder(root, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ClipContentViewHolder viewHolder = (ClipContentViewHolder) holder;
        ClipContent clipContent = clipContents.get(position);

        viewHolder.contentText.setText(clipContent.text);
        viewHolder.timestampText.setText(TimeUtils.formatRelativeTimeWithClock(activity, clipContent.timestamp));

        // The marker is set on every bind in both branches because holders are recycled; a holder
        // that once showed row 0 must get the normal marker back when reused further down.
        if (position == 0) {
            Drawable marker = AppCompatResources.getDrawable(activity, DrawableRes.ic_shape_timeline_marker_top);
            viewHolder.timeline.setMarker(marker);
        } else {
            Drawable marker = AppCompatResources.getDrawable(activity, DrawableRes.ic_shape_timeline_marker_normal);
            viewHolder.timeline.setMarker(marker);
        }
    }

    public class ClipContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TimelineView timeline;
        public TextView contentText;
        public TextView timestampText;
        public View menuButton;

        /**
         * The type parameter is the value from getItemViewType, which decides the connector lines
         * once per holder.
         */
        public ClipContentViewHolder(View root, int type) {
            super(root);

            timeline = root.findViewById(IdRes.timeline);

            // Show or hide the lines above and below the marker depending on the view type
            if (type == 1) {
                timeline.drawStartLine = false;
                timeline.initLine();
                timeline.drawEndLine = true;
                timeline.initLine();
            } else if (type == 2) {
                timeline.drawStartLine = true;
                timeline.initLine();
                timeline.drawEndLine = false;
                timeline.initLine();
            } else if (type == 3) {
                timeline.drawStartLine = false;
                timeline.initLine();
                timeline.drawEndLine = false;
                timeline.initLine();
            } else {
                timeline.drawStartLine = true;
                timeline.initLine();
                timeline.drawEndLine = true;
                timeline.initLine();
            }
            timeline.initLine();

            contentText = root.findViewById(IdRes.tv_clip_content);
            timestampText = root.findViewById(IdRes.tv_timestamp);
            menuButton = root.findViewById(IdRes.iv_menu);

            // The row and its menu button share this holder as listener; onClick tells them apart
            // by comparing the clicked view with menuButton.
            root.setOnClickListener(this);
            menuButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == menuButton) {
                // getAdapterPosition gives -1 while the holder is not bound to a current position,
                // so the range check drops such taps and any index past the end of the list.
                int position = getAdapterPosition();
                if (position >= 0 && position < clipContents.size() && listener != null) {
                    ClipContent clipContent = clipContents.get(position);
                    ClipboardManagerActivity.ItemActionHandler handler =
                            (ClipboardManagerActivity.ItemActionHandler) listener;

                    // Popup menu with copy (1) and delete (2) items
                    ArrayList<DialogHost.DialogEvent> items = new ArrayList<>(2);
                    // These ids must agree with ClipContentMenuListener, where id 1 leads to the
                    // copy action and any other id to delete.
                    items.add(new DialogHost.DialogEvent(1, handler.activity.getString(StringResources.copy)));
                    items.add(new DialogHost.DialogEvent(2, handler.activity.getString(StringResources.delete)));

                    // The popup is anchored to the tapped menu button and, with overlapAnchor set,
                    // drawn over it.
                    DialogHost popup = new DialogHost(handler.activity, v);
                    popup.overlapAnchor = true;
                    popup.items = items;
                    popup.listener = new ClipContentMenuListener(handler, clipContent);
                    popup.show();
                }
            } else {
                int position = getAdapterPosition();
                if (position >= 0 && position < clipContents.size() && listener != null) {
                    ClipContent clipContent = clipContents.get(position);
                    // The detail screen is started from the handler's activity, not from the
                    // adapter's own activity field.
                    ClipboardManagerContentActivity.start(
                            ((ClipboardManagerActivity.ItemActionHandler) listener).activity, clipContent);
                }
            }
        }
    }

    /**
     * Declares no methods; the holder casts it to ClipboardManagerActivity.ItemActionHandler to
     * reach an activity.
     */
    public interface ItemActionListener {
    }
}
