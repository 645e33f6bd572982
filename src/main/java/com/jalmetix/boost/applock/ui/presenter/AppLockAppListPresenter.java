package com.jalmetix.boost.applock.ui.presenter;

import android.content.Context;
import android.content.Intent;

import app.applock.core.AppLockManager;
import app.lock.event.FlagEvent;
import app.applock.task.AppListLoadTask;
import com.app.main.applock.model.AppDisplayItem;
import app.info.AppMarker;
import app.lock.settings.AppLockSettings;
import app.applock.ui.contract.AppLockAppListView;
import app.applock.ui.contract.BreakInAlertView;
import app.applock.list.HeaderItem;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;
import com.jalmetix.boost.applock.ui.activity.SecurityQuestionActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class AppLockAppListPresenter extends BasePresenter<AppLockAppListView> implements BreakInAlertView {

    public AppListLoadTask appListTask;

    public AppListLoadTask.Callback appListListener = new AppListLoadTask.Callback() {

        @Override
        public void onLoadStart() {

        }

        @Override
        public void onLoadFinish(List<AppDisplayItem> lockedAppList) {
            AppLockAppListView view = getView();
            if (view == null) {
                return;
            }
            view.showLockedAppList(lockedAppList);
        }
    };

    /**
     * Header type 1 turns the lock on and starts the monitor, and type 2 opens the security
     * question screen. The lock state is refreshed in every case, even for a null header.
     */
    @Override
    public void onItemClick(HeaderItem headerItem) {
        AppLockAppListView view = getView();
        if (view == null) {
            return;
        }

        Context context = view.getContext();

        if (headerItem != null) {
            int type = headerItem.type;

            if (type == 1) {
                AppLockManager.getInstance(context).setLockEnabled(true);
                AppLockManager.getInstance(context).startMonitor();
            } else if (type == 2) {
                Intent intent = new Intent(context, SecurityQuestionActivity.class);
                context.startActivity(intent);
            }
        }

        view.showAppLockState(null);
    }

    /**
     * Registration is guarded because onResume runs repeatedly. onPause unregisters, so events
     * arrive only while the screen is resumed.
     */
    @Override
    public void onResume() {
        AppLockAppListView view = getView();
        if (view == null) {
            return;
        }

        boolean enabled = AppLockSettings.isLockEnabled(view.getContext());
        if (enabled) {
            view.showLockEnabled(true);
        } else {
            view.showLockEnabled(false);
        }

        // Reloads on every resume so the locked-app list reflects changes made on other screens.
        reloadAppList();

        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Subscribe
    public void onLockEnabledChangedEvent(FlagEvent event) {
        AppLockAppListView view = getView();
        if (view == null) {
            return;
        }

        // Only enabling refreshes the lock state. Disabling just updates the switch.
        boolean showLockedApps = event.flag;
        if (showLockedApps) {
            view.showLockEnabled(true);
            view.showAppLockState(null);
        } else {
            view.showLockEnabled(false);
        }

    }

    @Override
    public void onDestroy() {
        if (appListTask != null) {
            // The callback is cleared before cancelling so a cancelled load does not deliver its
            // list.
            appListTask.callback = null;
            appListTask.cancel(true);
            appListTask = null;
        }
    }

    @Override
    public void onPause() {
        EventBus eventBus = EventBus.getDefault();
        eventBus.unregister(this);
    }

    public final void reloadAppList() {
        AppLockAppListView view = getView();
        if (view == null) {
            return;
        }

        // A running load is detached and cancelled first. This way only the newest task reports
        // back, and an older, slower load cannot overwrite newer results.
        if (appListTask != null) {
            appListTask.callback = null;
            appListTask.cancel(true);
        }
        appListTask = new AppListLoadTask(view.getContext());
        appListTask.callback = appListListener;
        TaskExecutor.execute(appListTask);
    }

    /**
     * Removing an app lock elsewhere triggers a full reload rather than a local edit.
     */
    @Subscribe
    public void onRemoveApplockEvent(AppMarker appMarker) {
        AppLockAppListView view = getView();
        if (view == null) {
            return;
        }

        reloadAppList();
    }

}
