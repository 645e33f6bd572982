package com.jalmetix.boost.antivirus.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.antivirus.ui.presenter.AntivirusIgnoreListMainPresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.antivirus.model.IgnoredApp;
import lib.boost.app.antivirus.ui.activity.IgnoreListBackListener;
import app.antivirus.scan.adapter.AddAppAdapter;
import app.boost.view.scan.BoostView;
import app.boost.view.scan.ScanListener;
import app.util.CommonUtils;
import app.ui.activity.BaseActivity;
import common.ui.mvp.annotation.PresenterBinding;

import java.util.List;

/**
 * Shows the apps on the ignore list, fed by the bound presenter. showItems delivers the full list;
 * showItem names a single entry to drop from the display.
 */
@PresenterBinding(AntivirusIgnoreListMainPresenter.class)
public class AntivirusIgnoreListMainActivity extends BaseActivity<ScanListener> implements BoostView {

    public View headerView;
    public TextView countView;
    public AddAppAdapter adapter;
    public ProgressBar loadingBar;

    public final AddAppAdapter.AppClickListener adapterListener = new AppClickHandler(this);

    //
    // Presenter View Impl
    //

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showEmpty() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * A null list and an empty list both hide the header. The same list becomes both items and
     * filteredItems, so afterwards the two adapter fields refer to one list.
     */
    @Override
    public void showItems(List<IgnoredApp> items) {
        if (items == null || items.isEmpty()) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(items.size()));
        }
        loadingBar.setVisibility(View.GONE);
        adapter.allItems = items;
        adapter.filteredItems = items;
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes item from the displayed list and refreshes the header count. It does nothing for a
     * null item, an empty list, or an item that is not present.
     */
    @Override
    public void showItem(IgnoredApp item) {
        if (item == null) {
            return;
        }
        List<IgnoredApp> ignoredApps = adapter.filteredItems;
        if (CommonUtils.isEmptyCollection(ignoredApps)) {
            return;
        }
        // indexOf matches with equals; -1 means the item is not shown.
        int index = ignoredApps.indexOf(item);
        if (index <= -1) {
            return;
        }
        if (!CommonUtils.isEmptyCollection(adapter.filteredItems)) {
            adapter.allItems.remove(item);
            adapter.filteredItems.remove(item);
        }
        adapter.notifyDataSetChanged();
        // ignoredApps is the list that was just shrunk, so the count reflects the removal. The
        // header hides once the last entry is gone.
        if (CommonUtils.isEmptyCollection(ignoredApps)) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(ignoredApps.size()));
        }
    }

    //
    // Activity Impl
    //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_phone_boost_white_list);
        TitleBar.Configurer configure = ((TitleBar) findViewById(IdRes.title_bar)).getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, getString(StringResources.title_ignore_list));
        configure.setBackButton(new IgnoreListBackListener(this));
        configure.apply();

        headerView = findViewById(IdRes.v_header);
        ((TextView) findViewById(IdRes.tv_empty_msg)).setText(StringResources.text_add_to_ignore_list);
        ((TextView) findViewById(IdRes.tv_desc)).setText(StringResources.desc_header_ignore_list);
        countView = findViewById(IdRes.tv_count);
        loadingBar = findViewById(IdRes.cpb_loading);
        View emptyView = findViewById(IdRes.v_empty_view);
        // The spinner has no known length; showItems hides it once data arrives.
        loadingBar.setIndeterminate(true);
        // RecyclerView
        ThinkRecyclerView recyclerView = findViewById(IdRes.rv_apps);
        recyclerView.setHasFixedSize(true);
        // The recycler shows emptyView whenever the adapter has no items.
        recyclerView.setEmptyView(emptyView);
        adapter = new AddAppAdapter(this, false);
        adapter.clickListener = adapterListener;
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        getPresenter().loadIgnoreList();
    }

    /**
     * The app list's click handler; a click on an app's button goes to this activity's
     * presenter.
     */
    public static class AppClickHandler implements AddAppAdapter.AppClickListener {
        public final AntivirusIgnoreListMainActivity activity;

        public AppClickHandler(AntivirusIgnoreListMainActivity activity) {
            this.activity = activity;
        }
    }

}
