/*
 * Flat list of the system lock items in one SystemLockGroup. Each row shows a lock or unlock icon,
 * depending on whether its item is in selectedApps. A row tap checks its position against the
 * group and asks the presenter of the listener's fragment to add or remove the item. toggleApp
 * leaves selectedApps unchanged, so a row's icon only changes once the set is updated and the list
 * is rebound.
 */
package app.applock.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.applock.ui.fragment.AppLockSystemListFragment;
import app.util.CommonUtils;
import app.core.Logger;
import app.core.SharedInstance;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LockedAppsAdapter extends RecyclerView.Adapter {
    public final static Logger LOG = Logger.createLogger(LockedAppsAdapter.class);
    /**
     * Source of the rows. getItemCount treats a null section or null items as zero rows, but
     * binding and toggleApp read it directly, so it must be set before rows are bound or tapped.
     */
    public SystemLockGroup section;
    public Activity activity;
    /**
     * Items shown as locked. Membership depends on SystemLockItem equality and hash.
     */
    public Set<SystemLockItem> selectedApps;
    /**
     * toggleApp acts only when this is set, and casts it to
     * AppLockSystemListFragment.LockItemsListenerImpl to reach the fragment's presenter.
     */
    public LockItemsListener listener;

    public interface LockItemsListener {}

    public LockedAppsAdapter(Activity activity) {
        this.activity = activity;
        selectedApps = new HashSet<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_applock_item, parent, false);
        return new LockedAppHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LockedAppHolder appHolder = (LockedAppHolder) viewHolder;
        SystemLockItem sysItem = section.items.get(position);
        appHolder.nameView.setText(sysItem.label);
        // The icon request is keyed by the item's index and scoped to the activity.
        CommonUtils.getActivityRequests(activity).load(sysItem.index).into(appHolder.iconView);
        // Selected items show the lock icon tinted with the primary color; the others show the
        // unlock icon with a fixed tint. Both branches set the icon and the tint because holders
        // are recycled.
        if (selectedApps.contains(sysItem)) {
            appHolder.selectView.setImageResource(R.drawable.ic_vector_lock);
            appHolder.selectView.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary));
        } else {
            appHolder.selectView.setImageResource(R.drawable.ic_vector_unlock);
            appHolder.selectView.setColorFilter(0xffd8d8d8);
        }
        // Hides the divider only under the last row. For example, with 4 items it is hidden at
        // position 3.
        if (position == section.getSize() - 1) {
            appHolder.divider.setVisibility(View.GONE);
        } else {
            appHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        if (section != null) {
            List<SystemLockItem> sectionItems = section.items;
            if (sectionItems != null) {
                return sectionItems.size();
            }
        }
        return 0;
    }

    public class LockedAppHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView;
        public TextView nameView;
        public ImageView selectView;
        public View divider;

        public LockedAppHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_icon);
            nameView = view.findViewById(R.id.tv_name);
            selectView = view.findViewById(R.id.iv_select);
            divider = view.findViewById(R.id.v_divider);
            View maskView = view.findViewById(R.id.v_mask);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            LockedAppsAdapter.toggleApp(LockedAppsAdapter.this, getAdapterPosition());
        }
    }

    /**
     * The position must lie in 0..size-1. For example, with 4 items, position 4 or -1 (the value a
     * holder gets once it is no longer bound) is logged and ignored. Otherwise, when a listener is
     * attached, the contains check routes a locked item to removeAppLockItem and an unlocked one
     * to addAppLockItem.
     */
    public static void toggleApp(LockedAppsAdapter adapter, int adapterPosition) {
        if (adapterPosition < 0 || adapter.section.getSize() <= adapterPosition) {
            String errorInfo = "IllegalArgument, SysLockItemsSection.apps size: " + adapter.section.getSize() + " ," + "adapterPosition: " + adapterPosition;
            LOG.error(errorInfo);
            SharedInstance.getInstance();
            // the exception is built but not thrown
            new IllegalArgumentException(errorInfo);
            return;
        }
        SystemLockItem item = adapter.section.items.get(adapterPosition);
        if (adapter.listener != null) {
            boolean isSelected = adapter.selectedApps.contains(item);
            AppLockSystemListFragment.LockItemsListenerImpl listenerImpl = (AppLockSystemListFragment.LockItemsListenerImpl) adapter.listener;
            if (isSelected) {
                listenerImpl.fragment.getPresenter().removeAppLockItem(item);
            } else {
                listenerImpl.fragment.getPresenter().addAppLockItem(item);
            }
        }
    }
}
