/*
 * Shows one group of system items in a vertical list backed by LockedAppsAdapter, whose
 * selectedApps collection marks the locked items. The bound presenter first sets the whole group
 * through showSystemAppList, then adds or removes single items, and every change redraws the full
 * list. The fragment also sets a flag on the host AppLockMainActivity when a lock setting changes.
 * It can also show the security-question dialog defined in AppLockAppListFragment.
 */
package app.applock.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalmetix.boost.applock.ui.activity.AppLockMainActivity;
import com.jalmetix.boost.applock.ui.presenter.AppLockSystemListPresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import app.IdRes;
import app.LayoutRes;
import app.applock.listener.LockTimingActivity;
import app.applock.ui.contract.AppLockSystemListView;
import app.applock.ui.contract.DisguiseLockView;
import app.applock.list.LockedAppsAdapter;
import app.applock.list.SystemLockGroup;
import app.applock.list.SystemLockItem;
import common.ui.mvp.annotation.PresenterBinding;
import app.core.ui.mvp.view.ThinkMvpFragment;

import java.util.Set;

@PresenterBinding(AppLockSystemListPresenter.class)
public class AppLockSystemListFragment extends ThinkMvpFragment<DisguiseLockView> implements AppLockSystemListView {

    public LockedAppsAdapter systemListAdapter;
    public ProgressBar progressBar;
    /**
     * Created with the fragment and assigned to the adapter in onCreateView; it keeps a reference
     * back to this fragment.
     */
    public final LockedAppsAdapter.LockItemsListener adapterListener = new LockItemsListenerImpl(this);

    /**
     * The adapter's listener; the adapter reaches this fragment (and its presenter) through it.
     */
    public static class LockItemsListenerImpl implements LockedAppsAdapter.LockItemsListener {
        public final AppLockSystemListFragment fragment;

        public LockItemsListenerImpl(AppLockSystemListFragment fragment) {
            this.fragment = fragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.fragment_applock_system_list, container, false);

        ThinkRecyclerView thinkRecyclerView = root.findViewById(IdRes.rv_apps);
        thinkRecyclerView.setHasFixedSize(true);

        // Create layout manager
        final LinearLayoutManager llm = new LinearLayoutManager(getContext());
        thinkRecyclerView.setLayoutManager(llm);

        // Init base adapter and set listener
        systemListAdapter = new LockedAppsAdapter(getActivity());
        systemListAdapter.listener = adapterListener;
        thinkRecyclerView.setAdapter(systemListAdapter);

        // Progress bar
        progressBar = root.findViewById(IdRes.cpb_loading);
        progressBar.setIndeterminate(true);

        return root;
    }

    @Override
    public void showSystemAppList(SystemLockGroup section, Set<SystemLockItem> lockedApps) {
        // The spinner is hidden once the first group arrives. The adapter's collection is cleared
        // and refilled rather than replaced, so it keeps the same instance.
        progressBar.setVisibility(View.GONE);
        LockedAppsAdapter adapter = systemListAdapter;
        adapter.section = section;
        adapter.selectedApps.clear();
        adapter.selectedApps.addAll(lockedApps);
        systemListAdapter.notifyDataSetChanged();
    }

    @Override
    public void addLockedApp(SystemLockItem appItem) {
        LockedAppsAdapter adapter = systemListAdapter;
        // Single changes still call notifyDataSetChanged, so every row is redrawn, not just the
        // affected one.
        adapter.selectedApps.add(appItem);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeLockedApp(SystemLockItem appItem) {
        LockedAppsAdapter adapter = systemListAdapter;
        adapter.selectedApps.remove(appItem);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLockSettingChanged() {
        // The cast fails with ClassCastException if the host is anything other than
        // AppLockMainActivity. A null activity, as when the fragment is detached, is skipped.
        LockTimingActivity activity = (AppLockMainActivity) getActivity();
        if (activity != null) {
            activity.passLockForNextStop = true;
        }
    }

    @Override
    public void showLockEnabled(boolean enabled) {
    }

    @Override
    public void showSetSecurityQuestionDialog() {
        // Reuses the dialog class nested in AppLockAppListFragment, shown on the host activity
        // under this tag.
        AppLockAppListFragment.SetSecurityQuestionDialogFragment fragment =
                new AppLockAppListFragment.SetSecurityQuestionDialogFragment();
        fragment.showHost(getActivity(), "SetSecurityQuestionOrEmailDialogFragment");
    }
}
