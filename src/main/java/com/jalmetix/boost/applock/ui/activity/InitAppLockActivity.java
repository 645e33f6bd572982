/*
 * First-run screen where the user picks apps to lock from a three-column grid. The
 * PresenterBinding annotation ties it to InitAppLockPresenter. The presenter delivers the app list
 * and preselected set through showAppLists, which hides the spinner, loads the adapter and enables
 * the button; showMessage disables the button. The adapter reports selection changes to
 * itemCountListener, which rewrites the button label with the selected count. Tapping the button
 * hands off to InitAppLockNextClickListener.
 */
package com.jalmetix.boost.applock.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;

import com.jalmetix.boost.applock.ui.presenter.InitAppLockPresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.info.PackageKey;
import app.applock.listener.InitAppLockCloseClickListener;
import app.applock.listener.InitAppLockNextClickListener;
import app.applock.list.AppSelectAdapter;
import app.applock.ui.contract.AppLockListView;
import app.ui.activity.BaseActivity;
import app.selection.SelectableAdapter;
import app.core.Logger;
import common.ui.mvp.annotation.PresenterBinding;

import java.util.List;
import java.util.Set;

@PresenterBinding(InitAppLockPresenter.class)
public class InitAppLockActivity extends BaseActivity<InitAppLockPresenter> implements AppLockListView {

    public AppSelectAdapter appsAdapter;
    public ProgressBar loadingProgressBar;
    public Button enableButton;

    static {
        Logger.createLogger(InitAppLockActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_init_app_lock);

        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.title_app_lock));
        configure.setBackButton(new InitAppLockCloseClickListener(this));
        configure.apply();

        ThinkRecyclerView appsList = findViewById(IdRes.rv_apps);
        appsList.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        appsList.setLayoutManager(layoutManager);

        appsAdapter = new AppSelectAdapter(this);
        appsAdapter.selectionEnabled = true;
        // The cast reaches the listener field declared on SelectableAdapter, which is separate
        // from the AppSelectAdapter listener set on this line. One receives the setup listener,
        // the other receives selection-count changes.
        appsAdapter.listener = adapterListener;
        ((SelectableAdapter<?>) appsAdapter).listener = itemCountListener;

        appsList.setAdapter(appsAdapter);

        loadingProgressBar = findViewById(IdRes.cpb_loading);
        loadingProgressBar.setIndeterminate(true);

        enableButton = findViewById(IdRes.btn_enable);
        // Shows a count of 0 until the presenter delivers the preselected apps.
        enableButton.setText(getString(StringResources.btn_enable_applock, 0));
        enableButton.setOnClickListener(new InitAppLockNextClickListener(this));
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Field initializers run before onCreate, so this listener exists when onCreate hands it to
     * the adapter.
     */
    public final AppSelectAdapter.SelectionListener adapterListener = new AppLockSetupListener(this);

    /**
     * The adapter's click listener (AppSelectAdapter casts its listener to this class).
     */
    public static class AppLockSetupListener implements AppSelectAdapter.SelectionListener {
        /**
         * Holds the activity so adapter events can reach the screen.
         */
        public final InitAppLockActivity activity;

        public AppLockSetupListener(InitAppLockActivity activity) {
            this.activity = activity;
        }
    }

    public final SelectableAdapter.SelectionListener itemCountListener = new SelectableAdapter.SelectionListener() {
        @Override
        public void onSelectionChanged(SelectableAdapter adapter) {
            // Reads the live size of the adapter's selected set, so three selected apps format the
            // label with 3.
            enableButton.setText(getString(StringResources.btn_enable_applock, appsAdapter.selectedApps.size()));
        }
    };

    @Override
    public void showMessage(String message) {
        // Leaves the button disabled until a later showAppLists enables it again.
        enableButton.setEnabled(false);
    }

    @Override
    public void showAppLists(List<PackageKey> appList, Set<PackageKey> selectedApps) {
        loadingProgressBar.setVisibility(View.GONE);

        // Replaces the adapter's app list with the one the presenter delivered.
        appsAdapter.apps = appList;
        appsAdapter.selectedApps.clear();
        appsAdapter.selectedApps.clear();
        // The selection is rebuilt from the presenter's set. notifyListener then runs
        // itemCountListener, so the button label shows the preselected count before the rows
        // redraw.
        appsAdapter.selectedApps.addAll(selectedApps);
        appsAdapter.notifyListener();
        appsAdapter.notifyDataSetChanged();

        // Enabled only once a list has loaded.
        enableButton.setEnabled(true);
    }
}
