/*
 * Grid adapter for navigation shortcuts held as PageSummary items. Each cell shows the title and
 * an icon that Glide loads from the summary's resource id. The title color is chosen on every bind
 * from the dark-mode preference. A tap stores the shortcut's URL as the browser's pendingUrl and
 * then calls loadPendingUrl. That path requires the listener to be a
 * WebBrowserActivity.ShortcutAdapterListener and does nothing while it is null.
 */
package app.browser.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.jalmetix.boost.oblebex.ui.activity.WebBrowserActivity;

import app.util.CommonUtils;
import app.ColorRes;
import app.IdRes;
import app.LayoutRes;
import app.browser.storage.ObleBexPrefs;
import androidx.core.content.ContextCompat;
import browser.model.PageSummary;

import java.util.ArrayList;
import java.util.List;

public class ShortcutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public ShortcutListener listener;
    /**
     * getItemCount treats a null list as empty.
     */
    public List<PageSummary> shortcuts = new ArrayList();

    public class ShortcutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RoundedImageView iconView;
        public TextView titleView;

        public ShortcutViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(IdRes.iv_icon);
            this.titleView = itemView.findViewById(IdRes.tv_title);
            itemView.setOnClickListener(this);
        }

        public void onClick(View view) {
            // NO_POSITION (-1) from a row being removed fails the range check, so nothing happens.
            int pos = getAdapterPosition();
            if (pos >= 0 && pos < ShortcutAdapter.this.shortcuts.size()) {
                if (ShortcutAdapter.this.listener != null) {
                    PageSummary shortcut = ShortcutAdapter.this.shortcuts.get(pos);
                    WebBrowserActivity browserActivity = ((WebBrowserActivity.ShortcutAdapterListener) ShortcutAdapter.this.listener).activity;
                    // loadPendingUrl takes no argument, so the URL is handed over through the
                    // pendingUrl field before the call.
                    browserActivity.pendingUrl = shortcut.url;
                    browserActivity.loadPendingUrl();
                }
            }
        }
    }

    public interface ShortcutListener {
    }

    public ShortcutAdapter(Activity activity) {
        this.activity = activity;
        // Stable ids come from each summary's id through getItemId.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        if (this.shortcuts == null) {
            return 0;
        }
        return this.shortcuts.size();
    }

    @Override
    public long getItemId(int position) {
        // A null entry yields id -1, while an out-of-range position throws from List.get.
        PageSummary summary = this.shortcuts.get(position);
        if (summary != null) {
            return summary.id;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ShortcutViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.grid_item_navigation_shortcut, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ShortcutViewHolder holder = (ShortcutViewHolder) vh;
        PageSummary shortcut = this.shortcuts.get(position);
        holder.titleView.setText(shortcut.title);
        // Because the color is chosen on each bind, a dark-mode change shows up once rows are
        // rebound.
        if (ObleBexPrefs.isDarkModeEnabled(this.activity)) {
            holder.titleView.setTextColor(ContextCompat.getColor(this.activity, ColorRes.browser_button_disabled_dark));
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(this.activity, ColorRes.browser_button_disabled_regular));
        }
        // The summary's icon resource id is the Glide model loaded into the rounded image view.
        CommonUtils.getActivityRequests(this.activity).load(shortcut.iconResId).into(holder.iconView);
    }
}
