/*
 * Settings screen with a master enable switch, a per-app toggle list and a search mode in the
 * title bar. onCreate reads the enabled state from the repository to set the switch text, the list
 * toggles, the mask and the search button. It then gives the presenter the package manager. The
 * presenter calls showEmpty while loading and showItems with the app list. The current search text
 * is kept in searchText and applied again when a new list arrives. Leaving search mode clears both
 * the text and the adapter filter, and back in search mode returns to view mode instead of
 * closing.
 */
package com.jalmetix.boost.telsara.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalmetix.boost.telsara.ui.presenter.TelsaRaSettingPresenter;
import com.welvelix.common.ui.thinklist.ThinkToggleButton;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.boost.core.R;
import app.ui.activity.BaseActivity;
import app.telsara.data.TelsaRaPrefs;
import app.telsara.data.TelsaRaRepository;
import app.notification.model.PackageInfo2;
import notification.clean.adapter.NotificationAppAdapter;
import app.telsara.view.NotificationListView;
import app.telsara.view.NotificationPermissionView;
import app.telsara.ui.listener.SettingCloseClickListener;
import app.telsara.ui.listener.SettingSearchListener;
import app.telsara.ui.listener.SettingSearchTextListener;
import app.telsara.ui.listener.SettingToggleChangeListener;
import app.telsara.ui.listener.SettingToggleClickListener;
import app.telsara.ui.listener.SettingViewClickListener;
import app.core.Logger;
import common.ui.mvp.annotation.PresenterBinding;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(TelsaRaSettingPresenter.class)
public class TelsaRaSettingActivity extends BaseActivity<NotificationPermissionView> implements NotificationListView {

    public static final Logger LOG = Logger.create(TelsaRaSettingActivity.class);

    public ThinkRecyclerView recyclerView;

    public NotificationAppAdapter adapter;

    public LinearLayout loadingLayout;

    public ViewGroup switchLayout;

    public View maskView;

    public TitleBar titleBar;

    public TitleBar.TitleButtonInfo searchButton;

    public TelsaRaRepository repository;

    /**
     * Null outside search. showItems filters by it whenever it is non-empty.
     */
    public String searchText = null;

    /**
     * Returning to view mode clears the title text, the stored text and the filter, so the full
     * list shows again. Search mode only logs, and any other mode logs a warning.
     */
    public final TitleBar.OnTitleModeChangeListener titleModeListener = new TitleBar.OnTitleModeChangeListener() {
        @Override
        public void onTitleModeChanged(TitleBar.TitleMode phase, TitleBar.TitleMode destPhase) {
            if (destPhase == TitleBar.TitleMode.View) {
                titleBar.setSearchText(null);
                searchText = null;
                adapter.appFilter.filter(null);
            } else if (destPhase == TitleBar.TitleMode.Search) {
                LOG.debug("onTitle Mode changed to search");
            } else {
                LOG.warn("Should not changed to this mode: " + destPhase);
            }
        }
    };

    /**
     * The listener the adapter is given; through it the adapter reaches this activity.
     */
    public class AppToggleListener implements NotificationAppAdapter.ToggleListener {
        public final TelsaRaSettingActivity settingActivity = TelsaRaSettingActivity.this;
    }

    public final NotificationAppAdapter.ToggleListener toggleListener = new AppToggleListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_notification_clean_setting);
        repository = TelsaRaRepository.getInstance(this);

        ArrayList<TitleBar.TitleButtonInfo> buttonInfos = new ArrayList();
        searchButton = new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(R.drawable.th_ic_vector_search), new TitleBar.TitleTextInfo(R.string.search), new SettingSearchListener(this));
        // Visibility is fixed from the enabled state when the screen is created.
        searchButton.visible = repository.isTelsaRaEnabled();
        buttonInfos.add(searchButton);
        titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, getString(R.string.settings));
        titleBar.buttons = buttonInfos;
        configure.setBackButton(new SettingCloseClickListener(this));
        // Search text changes, right-side clicks and mode changes are all wired before apply()
        // builds the bar.
        titleBar.searchListener = new SettingSearchTextListener(this);
        titleBar.onRightClickListener = new SettingViewClickListener(this);
        titleBar.titleModeListener = titleModeListener;
        configure.apply();

        recyclerView = findViewById(R.id.rv_notification_apps);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        adapter = new NotificationAppAdapter(this);
        adapter.listener = toggleListener;
        recyclerView.setAdapter(adapter);
        loadingLayout = findViewById(R.id.ll_loading);
        switchLayout = findViewById(R.id.v_switch);
        maskView = findViewById(R.id.v_mask);
        TextView switchText = findViewById(R.id.tv_switch);

        ThinkToggleButton toggleButton = findViewById(R.id.sw_enable);
        // The enabled state chooses the switch label and position, whether rows show toggles, and
        // whether the mask covers the list.
        if (repository.isTelsaRaEnabled()) {
            switchText.setText(getString(R.string.enabled));
            toggleButton.switchOn(false);
            adapter.setShowToggles(true);
            maskView.setVisibility(View.GONE);
        } else {
            switchText.setText(getString(R.string.disabled));
            toggleButton.switchOff(false);
            adapter.setShowToggles(false);
            maskView.setVisibility(View.VISIBLE);
        }
        // The change listener receives the label view so it can update the label text when the
        // switch flips.
        toggleButton.setThinkToggleButtonListener(new SettingToggleChangeListener(this, switchText));
        toggleButton.setOnClickListener(new SettingToggleClickListener(this, toggleButton));

        // Gives the presenter the package manager.
        getPresenter().setPackageManager(getPackageManager());
        
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showItems(List<PackageInfo2> apps) {
        LOG.debug("==> showAppList");
        loadingLayout.setVisibility(View.GONE);
        switchLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        // Here the mask follows the notification_clean_enabled preference, while onCreate used the
        // repository state.
        if (TelsaRaPrefs.PREFS.getBoolean(this, "notification_clean_enabled", false)) {
            maskView.setVisibility(View.GONE);
        } else {
            maskView.setVisibility(View.VISIBLE);
        }
        // The full and filtered lists start as the same list, so nothing is hidden until a filter
        // runs.
        adapter.apps = apps;
        adapter.filteredApps = apps;
        adapter.notifyDataSetChanged();
        // Applies an active search to the new list, so a refresh during search keeps the filtered
        // view.
        if (!TextUtils.isEmpty(searchText)) {
            adapter.appFilter.filter(searchText);
        }
    }

    @Override
    public void onBackPressed() {
        // In search mode the first back press only returns the title bar to view mode.
        if (titleBar.getTitleMode() == TitleBar.TitleMode.Search) {
            titleBar.setTitleMode(TitleBar.TitleMode.View);
        } else {
            // Outside search mode, back goes to the dispatcher for its normal handling.
            getOnBackPressedDispatcher().onBackPressed();
        }
    }
}
