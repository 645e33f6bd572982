/*
 * Lists apps with an icon, a label and a toggle whose state mirrors each entry's system flag. A
 * tap goes through onClickDisguiseApp, which checks the position and then asks the presenter of
 * the listener's activity to remove the entry when the flag is set, or to add it when it is not.
 * The adapter itself never changes the flag and does not redraw the row after a tap.
 */
package app.applock.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.ui.thinklist.ThinkToggleButton;

import app.IdRes;
import app.LayoutRes;
import app.info.AppEntry;
import app.info.PackageKey;
import app.applock.listener.DisguiseLockCallback;
import app.util.CommonUtils;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.util.List;

public class DisguiseAppAdapter extends RecyclerView.Adapter {
    public DisguiseClickListener listener;
    /**
     * Null is treated as an empty list by getItemCount.
     */
    public List<AppEntry> disguiseApps;

    public class DisguiseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView;
        public TextView nameView;
        public ThinkToggleButton toggleButton;

        public DisguiseViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(IdRes.iv_icon);
            this.nameView = itemView.findViewById(IdRes.tv_name);
            this.toggleButton = itemView.findViewById(IdRes.cb_select);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            DisguiseAppAdapter.this.onClickDisguiseApp(DisguiseAppAdapter.this, getAdapterPosition());
        }
    }

    public interface DisguiseClickListener {
    }

    @Override
    public int getItemCount() {
        if (this.disguiseApps == null) {
            return 0;
        }
        return this.disguiseApps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        DisguiseViewHolder disguiseViewHolder = (DisguiseViewHolder) holder;
        AppEntry appEntry = this.disguiseApps.get(position);
        // The label is loaded on each bind before it is read from the entry.
        appEntry.loadLabel(context);
        disguiseViewHolder.nameView.setText(appEntry.label);
        // The toggle is set from the system flag on every bind, so a reused holder never keeps the
        // previous row's state.
        if (appEntry.system) {
            disguiseViewHolder.toggleButton.switchOn(false);
        } else {
            disguiseViewHolder.toggleButton.switchOff(false);
        }
        RequestManager requestManager = CommonUtils.getContextRequests(context);
        // The icon is loaded through a package key built from the entry's package name.
        PackageKey packageKey = new PackageKey(appEntry.packageName);
        RequestBuilder<Drawable> iconRequest = requestManager.asDrawable();
        iconRequest.load(packageKey).into(disguiseViewHolder.iconView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DisguiseViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.list_item_disguise_applock, parent, false));
    }

    private void onClickDisguiseApp(DisguiseAppAdapter disguiseAppAdapter, int position) {
        // Rejects RecyclerView.NO_POSITION (-1) and stale positions, so taps during updates are
        // dropped.
        if (position >= 0 && position < disguiseAppAdapter.getItemCount()) {
            AppEntry appEntry = disguiseAppAdapter.disguiseApps.get(position);
            DisguiseClickListener disguiseClickListener = disguiseAppAdapter.listener;
            if (disguiseClickListener != null) {
                // A set flag means remove and a clear flag means add. The listener must be a
                // DisguiseLockCallback for the cast to hold.
                if (appEntry.system) {
                    ((DisguiseLockCallback) disguiseClickListener).activity.getPresenter().removeAlertItem(appEntry);
                } else {
                    ((DisguiseLockCallback) disguiseClickListener).activity.getPresenter().addAlertItem(appEntry);
                }
            }
        }
    }
}
