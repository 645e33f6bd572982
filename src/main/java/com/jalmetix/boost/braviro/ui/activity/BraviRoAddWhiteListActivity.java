/*
 * Lets the user add installed apps to a white list. onCreate builds a title bar with a search
 * button, back and search listeners, sets up a vertical list backed by AppSelectAdapter, and then
 * asks the bound presenter to load the apps. showItems fills the list, and onItemRemoved drops an
 * app from it. The searchKeyword field is shared between these callbacks and the title bar.
 * Whenever it is set, both callbacks reapply it to the adapter filter so an active search survives
 * list changes. Returning to View mode clears it.
 */
package com.jalmetix.boost.braviro.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.util.CommonUtils;
import app.ui.activity.BaseActivity;
import app.boost.core.braviro.data.AppItem;
import app.braviro.memory.adapter.AppSelectAdapter;
import braviro.ui.contract.ResultItemView;
import braviro.ui.contract.ScanResultView;
import app.braviro.whitelist.listener.ActivityCloseClickListener;
import app.braviro.whitelist.listener.SearchTextListener;
import app.braviro.whitelist.listener.WhiteListSearchClickListener;
import app.braviro.whitelist.listener.WhiteListViewClickListener;
import app.helper.title.util.StringUtils;
import app.core.Logger;
import common.ui.mvp.annotation.PresenterBinding;

import com.jalmetix.boost.braviro.ui.presenter.BraviRoAddWhiteListPresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(BraviRoAddWhiteListPresenter.class)
public class BraviRoAddWhiteListActivity extends BaseActivity<ResultItemView> implements ScanResultView {
    public AppSelectAdapter adapter;
    public static final Logger LOG = Logger.createLogger(BraviRoAddWhiteListActivity.class);
    public ProgressBar loadingBar;
    public TitleBar titleBar;

    /**
     * Current search text, or null when no search is active. showItems and onItemRemoved reapply
     * it after every list change, and titleModeListener resets it when the title bar leaves search
     * mode.
     */
    public String searchKeyword = null;
    /**
     * A tap on a row's add action only forwards the app to the presenter. The list itself is not
     * changed here; the app leaves the list in onItemRemoved.
     */
    public final AppSelectAdapter.OnAppAddClickListener itemClickListener = new AppSelectAdapter.OnAppAddClickListener() {
        @Override
        public void onAppAddClicked(AppSelectAdapter adapter, int position, AppItem item) {
            BraviRoAddWhiteListActivity.this.getPresenter().addToWhiteList(item);
        }
    };

    /**
     * Switching back to View mode clears the search box, the stored keyword and the adapter
     * filter, so the full list shows again. Search mode only logs, and any other mode is logged as
     * an error.
     */
    public final TitleBar.OnTitleModeChangeListener titleModeListener = new TitleBar.OnTitleModeChangeListener() {
        @Override
        public void onTitleModeChanged(TitleBar.TitleMode oldMode, TitleBar.TitleMode newMode) {
            if (newMode == TitleBar.TitleMode.View) {
                titleBar.setSearchText(null);
                BraviRoAddWhiteListActivity.this.searchKeyword = null;
                BraviRoAddWhiteListActivity.this.adapter.filter.filter(null);
            } else if (newMode == TitleBar.TitleMode.Search) {
                BraviRoAddWhiteListActivity.LOG.debug("onTitle Mode changed to search");
            } else {
                BraviRoAddWhiteListActivity.LOG.error("Should not changed to this mode: " + newMode);
            }
        }
    };

    @Override
    public void hideLoading() {
        this.loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemRemoved(AppItem item) {
        if (item != null) {
            AppSelectAdapter adapter = this.adapter;
            // Removal runs only when the filtered list has entries. After showItems both fields
            // hold the same list object, so the second remove finds nothing unless the item
            // appears twice.
            if (!CommonUtils.isEmptyCollection(adapter.filteredApps)) {
                adapter.allApps.remove(item);
                adapter.filteredApps.remove(item);
            }
            this.adapter.notifyDataSetChanged();
            // Reapply the active search so the filtered rows are rebuilt from the updated full
            // list.
            if (!TextUtils.isEmpty(this.searchKeyword)) {
                this.adapter.filter.filter(this.searchKeyword);
            }
        }
    }

    @Override
    public void showItems(List<AppItem> items) {
        this.loadingBar.setVisibility(View.GONE);
        AppSelectAdapter adapter = this.adapter;
        // Both fields get the same list object, so every item shows until a filter is applied.
        adapter.allApps = items;
        adapter.filteredApps = items;
        adapter.notifyDataSetChanged();
        if (!TextUtils.isEmpty(this.searchKeyword)) {
            this.adapter.filter.filter(this.searchKeyword);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press leaves search mode, which makes titleModeListener clear the filter.
        // Only a back press in View mode leaves the activity.
        if (this.titleBar.getTitleMode() == TitleBar.TitleMode.Search) {
            this.titleBar.setTitleMode(TitleBar.TitleMode.View);
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_phone_boost_white_list);
        TitleBar titleBar = findViewById(IdRes.title_bar);
        this.titleBar = titleBar;

        ArrayList<TitleBar.TitleButtonInfo> items = new ArrayList<>();
        TitleBar.TitleButtonInfo search = new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(DrawableRes.th_ic_vector_search),
                new TitleBar.TitleTextInfo(StringResources.search), new WhiteListSearchClickListener(this));
        items.add(search);

        TitleBar.Configurer configure = titleBar.getConfigure();
        StringUtils.setTitleForMode(
                titleBar, StringResources.title_add_to_white_list, configure,
                TitleBar.TitleMode.View);

        titleBar.buttons = items;
        configure.setBackButton(new ActivityCloseClickListener(this));
        SearchTextListener searchListener = new SearchTextListener(this);
        titleBar.searchListener = searchListener;
        WhiteListViewClickListener onRightClickListener = new WhiteListViewClickListener(this);
        TitleBar titleBar2 = titleBar;
        titleBar2.onRightClickListener = onRightClickListener;
        titleBar2.titleModeListener = titleModeListener;
        configure.apply();


        ThinkRecyclerView rvApp = findViewById(IdRes.rv_apps);
        ProgressBar pbLoading = findViewById(IdRes.cpb_loading);
        this.loadingBar = pbLoading;
        pbLoading.setIndeterminate(true);

        rvApp.setHasFixedSize(true);
        // This screen passes true, while the white-list main screen builds the same adapter with
        // false.
        this.adapter = new AppSelectAdapter(this, true);
        this.adapter.itemAddListener = this.itemClickListener;
        // 1 is the RecyclerView vertical orientation, and the list is not reversed.
        rvApp.setLayoutManager(new LinearLayoutManager(this, 1, false));
        rvApp.setAdapter(this.adapter);

        // Loading is requested last, after loadingBar and adapter exist, because showItems uses
        // both.
        getPresenter().loadWhiteList();
    }
}
