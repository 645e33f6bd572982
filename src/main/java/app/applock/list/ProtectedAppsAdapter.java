/*
 * Grid of protected apps with an optional header row at position 0. When the header is present, an
 * adapter position maps to an item by subtracting one. View type 0 is the header and 1 is an app
 * cell; binding, ids and the app menu all apply that same offset. Tapping the header's button
 * passes the HeaderItem to the presenter of the listener's fragment. A tap or long press on an app
 * opens an options dialog for its package name.
 */
package app.applock.list;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.applock.ui.activity.AppLockMainActivity;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import app.R;
import app.info.PackageKey;
import app.applock.ui.fragment.AppLockAppListFragment;
import app.util.CommonUtils;

import java.util.List;

public class ProtectedAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThinkRecyclerView.EmptyChecker {
    public Activity activity;
    public List<PackageKey> items;
    public ProtectedAppsListener listener;
    public HeaderItem header;
    /**
     * Starts true, so isEmpty reports false until this is set to false.
     */
    public boolean loaded = true;
    /**
     * When true, position 0 is the header and each app sits one position later. For example,
     * position 3 binds items.get(2), and the count grows by one.
     */
    public boolean hasHeader = false;

    public interface ProtectedAppsListener {}

    public ProtectedAppsAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only while hasHeader is set; every other position is an app
        // cell.
        if (!hasHeader || position != 0) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_applock_protected_app, parent, false);
            return new ProtectedAppHolder(view);
        }
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_applock_items_header, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Repeats the view-type test inline. App cells subtract the header offset before indexing
        // items.
        if ((hasHeader && position == 0 ? 0 : 1) == 1) {
            PackageKey item = items.get(hasHeader ? position - 1 : position);
            ProtectedAppHolder appHolder = (ProtectedAppHolder) viewHolder;
            // The icon request is keyed by the PackageKey, with the platform's default app icon
            // shown as a placeholder while it loads.
            CommonUtils.getActivityRequests(activity).load(item).placeholder(android.R.drawable.sym_def_app_icon).into(appHolder.iconView);
            item.loadLabel(activity);
            appHolder.nameView.setText(item.label);
        } else {
            // Header rows read the header field, so it must be set whenever hasHeader is true.
            HeaderHolder headerHolder = (HeaderHolder) viewHolder;
            headerHolder.iconView.setImageResource(header.iconRes);
            headerHolder.titleView.setText(header.title);
            headerHolder.actionButton.setText(header.description);
        }
    }

    @Override
    public int getItemCount() {
        // A null items list counts as no apps, giving 0 rows without a header and 1 with one. For
        // example, 5 apps plus the header gives 6.
        if (!hasHeader) {
            return items == null ? 0 : items.size();
        } else {
            return (items == null ? 1 : 1 + items.size());
        }
    }

    /**
     * App rows use the hash of the package name as their id, so the id follows the app rather than
     * its position.
     */
    @Override
    public long getItemId(int adapterPosition) {
        // the header row has a fixed id
        return (hasHeader && adapterPosition == 0 ? 0 : 1) == 1 ? (long) items.get(hasHeader ? adapterPosition - 1 : adapterPosition).packageName.hashCode() : -2137403731;
    }

    @Override
    public boolean isEmpty() {
        // True only while loaded is false and there are no rows; the recycler view queries this
        // through its EmptyChecker interface.
        return !loaded && getItemCount() <= 0;
    }

    public class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView;
        public TextView titleView;
        public Button actionButton;

        public HeaderHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_icon);
            titleView = view.findViewById(R.id.tv_title);
            actionButton = view.findViewById(R.id.btn_action);
            actionButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The header's click is forwarded to the fragment's presenter only when a listener is
            // attached, which is cast to AppLockAppListFragment.ProtectedAppsListenerImpl.
            if (listener != null) {
                    ((AppLockAppListFragment.ProtectedAppsListenerImpl) listener).fragment.getPresenter().onItemClick(header);
            }
        }
    }

    /**
     * Tap and long press both open the app menu. onLongClick returns true to consume the press, so
     * no click follows it.
     */
    public class ProtectedAppHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView iconView;
        public TextView nameView;

        public ProtectedAppHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_app_icon_inGrid);
            nameView = view.findViewById(R.id.tv_app_name_inGrid);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            ProtectedAppsAdapter.showAppMenu(ProtectedAppsAdapter.this, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            ProtectedAppsAdapter.showAppMenu(ProtectedAppsAdapter.this, getAdapterPosition());
            return true;
        }
    }

    /**
     * Positions outside the row count, such as -1 from a holder that is no longer bound, return
     * without showing anything. The dialog opens only when a listener is attached and its fragment
     * still has an activity, which is cast to AppLockMainActivity. The package name travels in the
     * dialog's arguments under the key packageName. Every path returns true.
     */
    public static boolean showAppMenu(ProtectedAppsAdapter adapter, int adapterPosition) {
        if (adapterPosition < 0 || adapterPosition >= adapter.getItemCount()) {
            return true;
        }
        PackageKey item = adapter.items.get(adapter.hasHeader ? adapterPosition - 1 : adapterPosition);
        if (adapter.listener != null) {
            FragmentActivity fragmentActivity = ((AppLockAppListFragment.ProtectedAppsListenerImpl) adapter.listener).fragment.getActivity();
            if (fragmentActivity != null) {
                AppLockMainActivity mainActivity = (AppLockMainActivity) fragmentActivity;
                String packageName = item.packageName;
                AppLockMainActivity.AppOptionsDialogFragment dialog = new AppLockMainActivity.AppOptionsDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("packageName", packageName);
                dialog.setArguments(bundle);
                dialog.showHost(mainActivity, "AppMenuDialogFragment");
            }
        }
        return true;
    }
}
