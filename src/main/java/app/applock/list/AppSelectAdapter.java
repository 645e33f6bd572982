/*
 * Shows installed apps as a grid of icons and names with a check mark, and keeps the checked apps
 * in a set of package keys. A tap on a row goes through onAppClicked, which needs a listener and a
 * valid position before it asks the base adapter to refresh that row. isSelectable flips the row's
 * membership in selectedApps. Binds carrying the base selection payload only redraw the check
 * icon, while any other bind also reloads the icon and the label.
 */
package app.applock.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.applock.ui.activity.InitAppLockActivity;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.info.PackageKey;
import app.util.CommonUtils;
import app.selection.SelectableAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppSelectAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public List<PackageKey> apps;
    public Set<PackageKey> selectedApps;
    /**
     * Must be set before taps have any effect; onAppClicked casts it to the setup activity's
     * listener type.
     */
    public SelectionListener listener;

    public AppSelectAdapter(Activity activity) {
        this.activity = activity;
        selectedApps = new HashSet<>();
        // Stable ids let RecyclerView match rows across updates; getItemId supplies them from each
        // package key's hash code.
        this.setHasStableIds(true);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView iconView;
        public ImageView checkView;
        public TextView nameView;

        public AppViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(IdRes.iv_icon);
            this.checkView = itemView.findViewById(IdRes.iv_check);
            this.nameView = itemView.findViewById(IdRes.tv_name);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // May be RecyclerView.NO_POSITION (-1) while the adapter is updating; the range check
            // in onAppClicked drops that case.
            int position = getAdapterPosition();
            onAppClicked(AppSelectAdapter.this, position);
        }
    }
    public static void onAppClicked(AppSelectAdapter appSelectAdapter, int position) {
        // Rejects -1 and positions past the current list, so a stale tap after apps shrinks is
        // ignored.
        if (position >= 0 && position < appSelectAdapter.getItemCount()){
            SelectionListener listener = appSelectAdapter.listener;
            if (listener != null) {
                PackageKey app = appSelectAdapter.apps.get(position);

                InitAppLockActivity.AppLockSetupListener setupListener = (InitAppLockActivity.AppLockSetupListener) listener;
                appSelectAdapter.refreshItemSelection(position);
            }
        }
    }

    public interface SelectionListener {
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the methods that read apps without a null check are not
        // called before it is set.
        if (apps == null) {
            return 0;
        }
        return apps.size();
    }

    @Override
    public long getItemId(int position) {
        return apps.get(position).hashCode();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AppViewHolder appViewHolder = (AppViewHolder) holder;
        PackageKey appEntry = apps.get(position);
        CommonUtils.getActivityRequests(activity).load(appEntry).into(appViewHolder.iconView);
        // The same choice of check icon is repeated in the payload bind below, so both must be
        // changed together.
        if (selectedApps.contains(appEntry)) {
            appViewHolder.checkView.setImageResource(DrawableRes.ic_vector_check_primary);
        } else {
            appViewHolder.checkView.setImageResource(DrawableRes.ic_vector_gray_check);
        }
        // The label is loaded on each bind before it is read from the entry.
        appEntry.loadLabel(activity);
        appViewHolder.nameView.setText(appEntry.label);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // A selection-only change redraws just the check icon, skipping the icon load and label
        // lookup done by the full bind.
        if (payloads.contains(SelectableAdapter.selectionPayload)) {
            AppViewHolder appViewHolder = (AppViewHolder) holder;
            PackageKey appEntry = apps.get(position);
            if (selectedApps.contains(appEntry)) {
                appViewHolder.checkView.setImageResource(DrawableRes.ic_vector_check_primary);
            } else {
                appViewHolder.checkView.setImageResource(DrawableRes.ic_vector_gray_check);
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(LayoutRes.grid_item_applock_app, parent, false);
        return new AppViewHolder(itemView);
    }

    @Override
    public boolean isSelectable(int position) {
        // Toggles rather than tests: a valid position adds the app to selectedApps when it is
        // absent or removes it when present, then returns true. For example, two calls on position
        // 2 leave the set as it was.
        if (position >= 0 && position < getItemCount()) {
            PackageKey appEntry = apps.get(position);
            if (selectedApps.contains(appEntry)) {
                selectedApps.remove(appEntry);
            } else {
                selectedApps.add(appEntry);
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean hasSelection() {
        return false;
    }
}
