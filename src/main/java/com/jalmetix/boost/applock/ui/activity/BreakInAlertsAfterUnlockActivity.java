package com.jalmetix.boost.applock.ui.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.applock.ui.presenter.BreakInAlertsAfterUnlockPresenter;
import com.welvelix.common.ui.view.TitleBar;

import app.DrawableRes;
import app.IdRes;
import app.R;
import app.StringResources;
import app.applock.list.BreakInAlertsAdapter;
import app.applock.listener.AfterUnlockCloseClickListener;
import app.applock.listener.AfterUnlockSettingBarListener;
import app.applock.ui.contract.AppLockItemView;
import app.ui.activity.BaseActivity;
import common.ui.mvp.annotation.PresenterBinding;

import java.util.ArrayList;

/**
 * Shown right after an unlock when there are new break-in reports: the most recent ones, with a
 * "check more" row leading to the full list when there are more than ten. Leaving it marks every
 * report as seen (see the presenter).
 */
@PresenterBinding(BreakInAlertsAfterUnlockPresenter.class)
public class BreakInAlertsAfterUnlockActivity extends BaseActivity<BreakInAlertsAfterUnlockPresenter> implements AppLockItemView {

    public BreakInAlertsAdapter alertsAdapter;

    /**
     * The adapter's click listener; the adapter opens the detail or the full list from activity.
     */
    public static class BreakInAlertsAfterUnlockListener implements BreakInAlertsAdapter.AlertClickListener {
        public final BreakInAlertsAfterUnlockActivity activity;

        public BreakInAlertsAfterUnlockListener(BreakInAlertsAfterUnlockActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break_in_alerts_after_unlock);

        ArrayList<TitleBar.TitleButtonInfo> buttons = new ArrayList<>();
        buttons.add(new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(DrawableRes.ic_vector_setting),
                new TitleBar.TitleTextInfo(StringResources.settings), new AfterUnlockSettingBarListener(this)));
        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.title_break_in_alerts));
        titleBar.buttons = buttons;
        configure.setBackButton(new AfterUnlockCloseClickListener(this));
        configure.apply();

        RecyclerView alertsView = findViewById(R.id.rv_alerts);
        alertsView.setLayoutManager(new LinearLayoutManager(this));
        alertsAdapter = new BreakInAlertsAdapter(this);
        alertsAdapter.listener = new BreakInAlertsAfterUnlockListener(this);
        alertsView.setAdapter(alertsAdapter);
    }

    @Override
    public void showAdapterItem(BreakInAlertsAdapter.AlertsData alertsData) {
        alertsAdapter.data = alertsData;
        alertsAdapter.notifyDataSetChanged();
    }
}
