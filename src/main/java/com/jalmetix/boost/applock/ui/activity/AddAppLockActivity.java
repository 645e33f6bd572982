/*
 * Lists apps the user can pick for locking and hands the picked set to the bound presenter.
 * onCreate builds the title bar with a search button and wires the recycler view, adapter and fast
 * scroller, then asks the presenter to start loading. Results come back through showAppList,
 * showEmpty or showError. The selection lives in the adapter's selectedApps, which both
 * updateSaveButton and the save click read, so save is only usable once that set is non-empty. The
 * title mode listener clears the search filter on return to view mode and closes the screen on any
 * mode other than view or search.
 */
package com.jalmetix.boost.applock.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalmetix.boost.applock.ui.presenter.AddAppLockPresenter;
import com.welvelix.common.ui.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import common.ui.mvp.annotation.PresenterBinding;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.DrawableRes;
import app.core.Logger;
import app.applock.listener.AddAppLockSearchBarListener;
import app.applock.listener.AddAppLockCloseClickListener;
import app.applock.listener.AddAppLockViewBarListener;
import app.applock.listener.SearchTextListener;
import app.applock.listener.LockTimingActivity;
import app.applock.list.AddAppLockAdapter;
import app.applock.list.LockItem;
import app.applock.ui.contract.AppLockAppListView;
import app.applock.ui.contract.AppLockMainView;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(value = AddAppLockPresenter.class)
public class AddAppLockActivity extends LockTimingActivity<AppLockAppListView> implements
        AppLockMainView, View.OnClickListener{

    public static final Logger LOG = Logger.forClass(AddAppLockActivity.class);

    public TitleBar titleBar;
    public AddAppLockAdapter appAdapter ;
    /**
     * progressBar and saveButton are looked up in onCreate only inside the fast-scroller branch,
     * so showAppList, showError and updateSaveButton assume the layout provides a fast scroller
     * view.
     */
    public ProgressBar progressBar;
    public VerticalRecyclerViewFastScroller fastScroller;
    public Button saveButton;


    /**
     * Enables save only while at least one app is selected: one selected app gives size 1 and
     * enables it, and clearing back to 0 disables it. The button state is not recomputed anywhere
     * else in this class, so this must run after each selection change.
     */
    public static void updateSaveButton(AddAppLockActivity activity){
        if (activity.appAdapter.selectedApps.size() >0){
            activity.saveButton.setEnabled(true);
        }else{
            activity.saveButton.setEnabled(false);
        }
    }

    @Override
    public void showAppList(List<LockItem> apps){
        progressBar.setVisibility(View.GONE);
        appAdapter.items = apps;
        appAdapter.mGroups.clear();
        if (apps != null) {
            appAdapter.mGroups.addAll(apps);
        }
        // Runs before getItemCount so that the fast-scroller threshold below sees the new count.
        appAdapter.updateItemCount();
        // The fast scroller is only used for long lists: 50 items turns it on, 49 turns it off.
        fastScroller.setInUse(appAdapter.getItemCount() >= 50);
        appAdapter.notifyDataSetChanged();

    }

    @Override
    public void showEmpty() {
        // With nothing to offer for locking, the screen closes instead of showing an empty list.
        finish();
    }

    @Override
    public void showError(String msg) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onClick(View v){
        // Only the save button is handled; the current selection set goes to the presenter's
        // showLockedApps.
        int id = v.getId();
        if (id == IdRes.btn_save) {
            AppLockAppListView presenter = getPresenter();
            presenter.showLockedApps(appAdapter.selectedApps);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_add_applock);
        // The title bar gets one extra button, a search icon whose listener receives this
        // activity.
        List<TitleBar.TitleButtonInfo> buttonInfoList = new ArrayList<>();
        TitleBar.TitleButtonInfo buttonInfo;
        buttonInfo = new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(DrawableRes.th_ic_vector_search),
                new TitleBar.TitleTextInfo(StringResources.search),
                new AddAppLockSearchBarListener(this));
        buttonInfoList.add(buttonInfo);
        titleBar= findViewById(IdRes.title_bar);
        TitleBar.Configurer titleBarConfigure = titleBar.getConfigure();
        titleBarConfigure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.title_add_applock));
        // The configurer writes its settings straight into the title bar it belongs to.
        titleBar.buttons = buttonInfoList;
        titleBar.searchListener = new SearchTextListener(this);
        titleBar.onLeftClickListener = new AddAppLockViewBarListener(this);
        titleBarConfigure.setBackButton(new AddAppLockCloseClickListener(this));
        // titleModeChangeListener is a field initializer, so it already exists when onCreate runs
        // and is never null here.
        titleBar.titleModeListener = titleModeChangeListener;
        titleBarConfigure.apply();

        ThinkRecyclerView appRecyclerView = findViewById(IdRes.rv_apps);
        appRecyclerView.setHasFixedSize(true);
        // Orientation 1 is LinearLayoutManager.VERTICAL, and the list is not reversed.
        appRecyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));

        appAdapter = new AddAppLockAdapter(this);
        // itemClickListener is also built at construction, so the adapter always receives a
        // non-null listener that holds this activity.
        appAdapter.listener = itemClickListener;
        appRecyclerView.setAdapter(appAdapter);

        fastScroller = findViewById(IdRes.fast_scroller);

        // Scroller wiring, the loading spinner and the save button are only set up when the layout
        // contains a fast scroller view.
        if (fastScroller != null) {
            fastScroller.setRecyclerView(appRecyclerView);
            fastScroller.setTimeout(1000L);
            // Registered on the recycler view so that its scroll events reach the fast scroller.
            appRecyclerView.addOnScrollListener(fastScroller.getOnScrollListener());
            progressBar = findViewById(IdRes.cpb_loading);
            progressBar.setIndeterminate(true);
            saveButton = findViewById(IdRes.btn_save);
            // Stays disabled until updateSaveButton sees a selection.
            saveButton.setEnabled(false);
            saveButton.setOnClickListener(this);
        }
        AppLockAppListView presenter = getPresenter();
        // Loading is requested last, after every view that the result callbacks touch has been
        // assigned.
        presenter.showLoading();
    }

    public final TitleBar.OnTitleModeChangeListener titleModeChangeListener = new TitleBar.OnTitleModeChangeListener() {
        @Override
        public void onTitleModeChanged(TitleBar.TitleMode oldMode, TitleBar.TitleMode newMode) {
            // View mode clears the search text and resets the adapter filter with a null query.
            // Search mode only logs, and any other mode finishes the activity.
            if (newMode == TitleBar.TitleMode.View) {
                titleBar.setSearchText(null);
                appAdapter.filter.filter(null);
            }else if (newMode == TitleBar.TitleMode.Search) {
                LOG.i("onTitle Mode changed to search");
            }else {
               finish();
            }
        }
    };



    /**
     * Built once per activity instance and handed to the adapter in onCreate.
     */
    public final AddAppLockAdapter.AppSelectionListener itemClickListener = new AppSelectionListenerImpl(this);

    /**
     * The adapter's selection listener; the adapter reaches this activity through it.
     */
    public static class AppSelectionListenerImpl implements AddAppLockAdapter.AppSelectionListener {
        public final AddAppLockActivity activity;

        public AppSelectionListenerImpl(AddAppLockActivity activity) {
            this.activity = activity;
        }
    }
}
