/*
 * Shows the apps already on the white list, with a header that gives their count and an
 * empty-state view. onCreate sets up the title bar with an add button and a close button, and
 * builds the list with AppSelectAdapter. It then asks the bound presenter to load the white list,
 * which showResultItems displays. Tapping a row's action asks the presenter to remove that app,
 * and onItemSelected takes it out of the adapter and refreshes the header count.
 */
package com.jalmetix.boost.braviro.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.util.CommonUtils;
import app.ui.activity.BaseActivity;
import app.boost.core.braviro.data.AppItem;
import app.braviro.memory.adapter.AppSelectAdapter;
import braviro.ui.contract.ItemActionView;
import braviro.ui.contract.ResultListView;
import app.braviro.whitelist.listener.OpenAddWhiteListClickListener;
import app.braviro.whitelist.listener.WhiteListMainCloseClickListener;
import app.helper.title.util.StringUtils;
import common.ui.mvp.annotation.PresenterBinding;

import com.jalmetix.boost.braviro.ui.presenter.BraviRoWhiteListMainPresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(BraviRoWhiteListMainPresenter.class)
public class BraviRoWhiteListMainActivity extends BaseActivity<ItemActionView> implements ResultListView {
    public ProgressBar loadingBar;

    public TextView countText;
    public View headerView;
    public AppSelectAdapter adapter;

    /**
     * A tap on a row's action asks the presenter to take the app off the white list. The rows are
     * updated later, in onItemSelected.
     */
    public final AppSelectAdapter.OnAppAddClickListener itemClickListener = new AppSelectAdapter.OnAppAddClickListener() {
        @Override
        public void onAppAddClicked(AppSelectAdapter adapter, int position, AppItem item) {
            BraviRoWhiteListMainActivity.this.getPresenter().removeFromWhiteList(item);
        }
    };

    @Override
    public void hideProgress() {
        this.loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemSelected(AppItem item) {
        if (item != null) {
            List<AppItem> items = this.adapter.filteredApps;
            // Only an item still present in the filtered list is removed. A null item, an unknown
            // item or an empty list leaves the screen unchanged.
            if (!CommonUtils.isEmptyCollection(items) && items.indexOf(item) > -1) {
                AppSelectAdapter adapter = this.adapter;
                if (!CommonUtils.isEmptyCollection(adapter.filteredApps)) {
                    adapter.allApps.remove(item);
                    adapter.filteredApps.remove(item);
                }
                this.adapter.notifyDataSetChanged();
                // items is the same list object as adapter.filteredApps, so it already reflects
                // the removal. For example, 3 apps minus 1 shows a count of 2, and removing the
                // last one hides the header.
                if (CommonUtils.isEmptyCollection(items)) {
                    this.headerView.setVisibility(View.GONE);
                } else {
                    this.headerView.setVisibility(View.VISIBLE);
                    this.countText.setText(String.valueOf(items.size()));
                }
            }
        }
    }

    @Override
    public void showResultItems(List<AppItem> items) {
        // A null or empty result hides the header. Otherwise the header shows the number of apps.
        if (items == null || items.isEmpty()) {
            this.headerView.setVisibility(View.GONE);
        } else {
            this.headerView.setVisibility(View.VISIBLE);
            countText.setText(String.valueOf(items.size()));
        }
        this.loadingBar.setVisibility(View.GONE);
        AppSelectAdapter adapter = this.adapter;
        // Both fields share one list object, so the removals in onItemSelected act on that list.
        adapter.allApps = items;
        adapter.filteredApps = items;
        adapter.notifyDataSetChanged();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_phone_boost_white_list);
        TitleBar titleBar =findViewById(IdRes.title_bar);
        ArrayList<TitleBar.TitleButtonInfo> items = new ArrayList<>();
        TitleBar.TitleButtonInfo add = new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(DrawableRes.ic_vector_add), new TitleBar.TitleTextInfo(StringResources.add),
                new OpenAddWhiteListClickListener(this));
        items.add(add);

        TitleBar.Configurer configure = titleBar.getConfigure();
        StringUtils.setTitleForMode(
                titleBar, StringResources.title_white_list, configure,
                TitleBar.TitleMode.View);

        titleBar.buttons =  items;
        configure.setBackButton(new WhiteListMainCloseClickListener(this));
        configure.apply();
        this.headerView = findViewById(IdRes.v_header);
        this.countText = findViewById(IdRes.tv_count);






        this.loadingBar = findViewById(IdRes.cpb_loading);
        View emptyView = findViewById(IdRes.v_empty_view);
        this.loadingBar.setIndeterminate(true);
        ThinkRecyclerView rvApp = findViewById(IdRes.rv_apps);
        rvApp.setHasFixedSize(true);
        // Links the empty-state view from the layout to the list.
        rvApp.setEmptyView(emptyView);
        // false here versus true on the add screen. The same listener field is wired, but here it
        // leads to removal.
        this.adapter = new AppSelectAdapter(this, false);
        this.adapter.itemAddListener = this.itemClickListener;
        rvApp.setLayoutManager(new LinearLayoutManager(this, 1, false));
        rvApp.setAdapter(this.adapter);

        // Loading is requested last, once the header, count text, loading bar and adapter are
        // found, because showResultItems uses all of them.
        getPresenter().loadWhiteList();
    }
}
