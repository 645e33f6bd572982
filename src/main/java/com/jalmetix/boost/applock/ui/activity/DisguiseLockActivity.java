/*
 * Screen for choosing which apps get the disguise lock. The PresenterBinding annotation ties it to
 * DisguiseLockPresenter, which drives it through the AppLockSelectionView methods. onCreate builds
 * a title bar with help, select-all and deselect-all buttons, an enable toggle with a label and a
 * mask view, and a vertical list backed by DisguiseAppAdapter. The select and deselect buttons are
 * enabled only while the disguise setting is on and the shown list is non-empty. Each AppEntry's
 * system flag marks whether it is selected.
 */
package com.jalmetix.boost.applock.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.applock.ui.presenter.DisguiseLockPresenter;
import com.welvelix.common.ui.thinklist.ThinkToggleButton;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.lock.settings.AppLockSettings;
import app.info.AppEntry;
import app.applock.listener.DisguiseLockCallback;
import app.applock.listener.DisguiseLockCloseClickListener;
import app.applock.listener.DisguiseLockOpenGuideBarListener;
import app.applock.listener.DisguiseLockPrimaryBarListener;
import app.applock.listener.DisguiseLockSecondaryBarListener;
import app.applock.listener.DisguiseLockToggleClickListener;
import app.applock.listener.DisguiseLockToggleListener;
import app.applock.listener.LockTimingActivity;
import app.applock.list.DisguiseAppAdapter;
import app.applock.ui.contract.AppLockAlertView;
import app.applock.ui.contract.AppLockSelectionView;
import app.util.CommonUtils;
import common.ui.mvp.annotation.PresenterBinding;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(DisguiseLockPresenter.class)
public class DisguiseLockActivity extends LockTimingActivity<AppLockAlertView> implements AppLockSelectionView {

    /**
     * Shared by onCreate and the view callbacks. Those callbacks assume onCreate has already
     * created it.
     */
    public DisguiseAppAdapter disguiseAdapter;
    /**
     * Kept as fields so setActionsEnabled can flip both buttons after the title bar is built.
     */
    public TitleBar.TitleButtonInfo selectAllItem;
    public TitleBar.TitleButtonInfo deselectAllItem;
    public TitleBar titleBar;
    public ThinkToggleButton enableToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_disguise_lock);

        TitleBar.TitleMode titleMode = TitleBar.TitleMode.View;
        boolean isLockEnabled = AppLockSettings.isDisguiseEnabled(this);
        ArrayList<TitleBar.TitleButtonInfo> titleButtons = new ArrayList<>();
        titleButtons.add(new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(DrawableRes.ic_vector_help),
                new TitleBar.TitleTextInfo(StringResources.help),
                new DisguiseLockOpenGuideBarListener(this)));

        selectAllItem = new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(DrawableRes.ic_vector_disguise_select_all),
                new TitleBar.TitleTextInfo(StringResources.select_all),
                new DisguiseLockPrimaryBarListener(this)
        );
        // Both bulk-selection buttons start disabled when the disguise setting is off.
        selectAllItem.enabled = isLockEnabled;
        titleButtons.add(selectAllItem);

        deselectAllItem = new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(DrawableRes.ic_vector_disguise_unselect_all),
                new TitleBar.TitleTextInfo(StringResources.deselect_all),
                new DisguiseLockSecondaryBarListener(this)
        );
        deselectAllItem.enabled = isLockEnabled;
        titleButtons.add(deselectAllItem);

        titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitleStyle(titleMode, 2);
        // Buttons are assigned before apply, so the applied configuration includes them.
        titleBar.buttons = titleButtons;
        configure.setTitle(titleMode, titleBar.getContext().getString(StringResources.title_disguise));
        configure.setBackButton(new DisguiseLockCloseClickListener(this));
        configure.apply();

        // enable/disable toggle
        boolean enabled = AppLockSettings.isDisguiseEnabled(this);
        TextView switchLabel = findViewById(IdRes.tv_switch);
        switchLabel.setText(enabled ? StringResources.enabled : StringResources.disabled);

        View maskView = findViewById(IdRes.v_mask);
        // The mask is shown when the feature is disabled and hidden when it is enabled.
        maskView.setVisibility(enabled ? View.GONE : View.VISIBLE);

        enableToggle = findViewById(IdRes.sw_enable);
        // The toggle listener receives the label and the mask so a state change can update both
        // views.
        enableToggle.setThinkToggleButtonListener(new DisguiseLockToggleListener(this, switchLabel, maskView));
        enableToggle.setOnClickListener(new DisguiseLockToggleClickListener(this));
        if (enabled) {
            enableToggle.switchOn(false);
        } else {
            enableToggle.switchOff(false);
        }

        // list
        View emptyView = findViewById(IdRes.rl_empty_view);

        ThinkRecyclerView lockTimingList = findViewById(IdRes.trv_disguise_lock);
        // ThinkRecyclerView gets the empty-state layout from here.
        lockTimingList.setEmptyView(emptyView);
        lockTimingList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        disguiseAdapter = new DisguiseAppAdapter();
        // The callback holds this activity so item events from the list can reach the screen and
        // its presenter.
        disguiseAdapter.listener = new DisguiseLockCallback(this);
        lockTimingList.setAdapter(disguiseAdapter);
    }

    /**
     * Relies on onCreate having assigned both buttons and the title bar. refreshModeViews redraws
     * the bar so the new enabled flags show.
     */
    public final void setActionsEnabled(boolean enable) {
        selectAllItem.enabled = enable;
        deselectAllItem.enabled = enable;
        titleBar.refreshModeViews();
    }

    // ============================================================================================
    // View API
    // ============================================================================================

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showSelectionList(List<AppEntry> appList) {
        // Assigns the presenter's list to the adapter and redraws every row.
        disguiseAdapter.disguiseApps = appList;
        disguiseAdapter.notifyDataSetChanged();
        // With the setting on and three apps, the buttons enable. An empty list or the setting off
        // disables them.
        setActionsEnabled(AppLockSettings.isDisguiseEnabled(this) && !CommonUtils.isEmptyCollection(appList));
        // Unlike updateSelectionList, the first load also switches the toggle on.
        enableToggle.switchOn(false);
    }

    @Override
    public void updateSelectionList(List<AppEntry> disguiseList) {
        disguiseAdapter.disguiseApps = disguiseList;
        disguiseAdapter.notifyDataSetChanged();
        setActionsEnabled(AppLockSettings.isDisguiseEnabled(this) && !CommonUtils.isEmptyCollection(disguiseList));
    }

    @Override
    public void addSelectedItem(AppEntry app) {
        // The system flag is the selection marker the adapter reads. The whole list is redrawn
        // rather than a single row.
        app.system = true;
        disguiseAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeSelectedItem(AppEntry app) {
        app.system = false;
        disguiseAdapter.notifyDataSetChanged();
    }


}
