/*
 * Shows protected apps in a four-column grid backed by ProtectedAppsAdapter. The grid has an
 * optional full-width header at position 0, an empty view, a loading spinner and a floating add
 * button. The bound presenter drives it through AppLockAppListView2: showAppList fills the adapter
 * and hides the spinner, and showAppLockState inserts, updates or removes the header. The scroll,
 * click and span helpers hold this fragment and read its public addButton and appListAdapter
 * fields, so onCreateView must assign those fields before the list lays out or scrolls.
 */
package app.applock.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalmetix.boost.applock.ui.activity.SecurityQuestionActivity;
import com.jalmetix.boost.applock.ui.presenter.AppLockAppListPresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import app.StringResources;
import app.IdRes;
import app.LayoutRes;
import app.info.PackageKey;
import app.applock.ui.contract.AppLockAppListView2;
import app.applock.ui.contract.BreakInAlertView;
import app.applock.list.HeaderItem;
import app.applock.list.ProtectedAppsAdapter;
import app.core.Logger;
import app.ui.dialog.AlertDialogFragment;
import common.ui.mvp.annotation.PresenterBinding;
import app.core.ui.mvp.view.ThinkMvpFragment;

import java.util.List;

@PresenterBinding(AppLockAppListPresenter.class)
public class AppLockAppListFragment extends ThinkMvpFragment<BreakInAlertView> implements AppLockAppListView2 {
    public static final Logger LOG = Logger.create(AppLockAppListFragment.class);

    public FloatingActionButton addButton;
    public ProgressBar progressBar;
    public ProtectedAppsAdapter appListAdapter;
    /**
     * Created with the fragment, so the same listener instance is handed to the adapter built in
     * onCreateView.
     */
    public final ProtectedAppsAdapter.ProtectedAppsListener adapterListener = new ProtectedAppsListenerImpl(this);

    /**
     * The adapter's listener; the adapter reaches this fragment (and its presenter) through it.
     */
    public static class ProtectedAppsListenerImpl implements ProtectedAppsAdapter.ProtectedAppsListener {
        public final AppLockAppListFragment fragment;

        public ProtectedAppsListenerImpl(AppLockAppListFragment fragment) {
            this.fragment = fragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.fragment_applock_app_list, container, false);
        ThinkRecyclerView thinkRecyclerView = root.findViewById(IdRes.rv_apps);
        thinkRecyclerView.setHasFixedSize(true);

        // Create layout manager, the header spans the full row
        final GridLayoutManager glm = new GridLayoutManager(getContext(), 4);
        // The lookup reads appListAdapter.hasHeader through this fragment, so the adapter field
        // assigned just below must exist before the grid's first layout.
        glm.setSpanSizeLookup(new AppListSpanSizeLookup(this, glm));
        thinkRecyclerView.setLayoutManager(glm);

        // Init base adapter and set listener
        appListAdapter = new ProtectedAppsAdapter(getActivity());
        appListAdapter.setHasStableIds(true);
        appListAdapter.listener = adapterListener;

        // Set adapter with empty-view when no data
        final View emptyView = root.findViewById(IdRes.v_empty_view);
        thinkRecyclerView.bindEmptyView(emptyView, appListAdapter);
        thinkRecyclerView.setAdapter(appListAdapter);

        // Progress bar
        progressBar = root.findViewById(IdRes.cpb_loading);
        progressBar.setIndeterminate(true);

        // Add button, hidden while scrolling down
        addButton = root.findViewById(IdRes.fab_add);
        addButton.setOnClickListener(new AddAppLockClickListener(this));
        thinkRecyclerView.addOnScrollListener(new AppListScrollListener(this));

        return root;
    }

    @SuppressWarnings("WeakerAccess")
    public static class SetSecurityQuestionDialogFragment extends AlertDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            builder.titleMode = View.GONE;
            builder.messageResId = StringResources.dialog_message_set_security_config_first;
            builder.setNegativeButton(StringResources.cancel, null);
            builder.setPositiveButton(StringResources.set, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Context context = getContext();
                    Intent intent = new Intent(context, SecurityQuestionActivity.class);
                    startActivity(intent);
                }
            });
            return builder.create();
        }
    }

    @Override
    public void showAppList(List<PackageKey> appList) {
        // Hides the spinner once data arrives. The list reference is stored as is rather than
        // copied, and loaded is reset to false before the full redraw.
        progressBar.setVisibility(View.GONE);
        ProtectedAppsAdapter adapter = appListAdapter;
        adapter.items = appList;
        adapter.loaded = false;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLockEnabled(boolean enabled) {
        // Only logs the flag; nothing on screen changes.
        LOG.debug("==> showLockEnabled " + enabled);
    }

    @Override
    public void showAppLockState(HeaderItem alert) {
        // Header transitions all notify position 0: absent to present is an insert, present to
        // present is a change, present to absent is a removal, and absent to absent notifies
        // nothing. hasHeader has to move with these notifications because the span lookup sizes
        // position 0 from it.
        if (alert != null) {
            ProtectedAppsAdapter adapter = appListAdapter;
            adapter.header = alert;
            if (!adapter.hasHeader) {
                adapter.hasHeader = true;
                adapter.notifyItemInserted(0);
            } else {
                adapter.notifyItemChanged(0);
            }
        } else {
            ProtectedAppsAdapter adapter = appListAdapter;
            adapter.header = null;
            if (adapter.hasHeader) {
                adapter.notifyItemRemoved(0);
            }
            adapter.hasHeader = false;
        }
    }
}
