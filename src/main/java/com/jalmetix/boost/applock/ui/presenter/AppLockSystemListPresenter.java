/*
 * Presenter for the system-level lock items: incoming calls (id 1), recent tasks (id 2) and the
 * app-installer setting (id 3). attachView must run first, because it sets up the AppLockManager,
 * the LockActionHandler and a registered RuntimePermissionManager that the other methods use;
 * onDestroy unregisters that manager. onResume builds the system group, with an incoming-call item
 * only below Android O and always a recent-tasks item, and marks the items whose settings are on.
 * Adding an item goes through LockActionHandler.applyLockAction, and removing one turns the
 * matching setting off directly.
 */
package com.jalmetix.boost.applock.ui.presenter;

import android.content.Context;
import android.os.Build;

import com.app.main.R;
import app.applock.core.AppLockManager;
import app.applock.core.LockActionHandler;
import app.lock.monitor.AppLockMonitor;
import app.lock.settings.AppLockSettings;
import app.lock.settings.LockPreferences;
import app.applock.ui.contract.AppLockSystemListView;
import app.applock.ui.contract.DisguiseLockView;
import app.applock.list.SystemLockGroup;
import app.applock.list.SystemLockItem;
import app.runtimepermission.RuntimePermissionManager;
import common.ui.mvp.presenter.BasePresenter;
import common.ui.mvp.view.BaseView;
import com.jalmetix.boost.applock.config.ConfigChangeController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AppLockSystemListPresenter extends BasePresenter implements DisguiseLockView {

    /**
     * The phone-state permission is checked and requested only when the incoming-call item (id 1)
     * is being locked.
     */
    public String[] permissions = {"android.permission.READ_PHONE_STATE"};
    public RuntimePermissionManager permissionHelper;
    public AppLockManager appLockManager;
    public LockActionHandler lockHelper;

    @Override
    public void addAppLockItem(final SystemLockItem item) {
        AppLockSystemListView view = (AppLockSystemListView) getView();
        if (view == null) {
            return;
        }

        // Without the permission, the view is told the setting changed, the permission is
        // requested, and the method returns. applyLockAction then runs only later, from the result
        // callback, once every permission is granted.
        if (item.id == 1 && !permissionHelper.hasPermissions(permissions)) {
            view.onLockSettingChanged();
            permissionHelper.requestPermissions(permissions, new RuntimePermissionManager.PermissionResultCallback() {
                @Override
                public void onResult(List<String> grantedPermissions, List<String> deniedPermissions, boolean allGranted) {
                    // If any permission is denied, nothing is locked and the view is not changed.
                    if (!allGranted) {
                        return;
                    }

                    // The view is looked up again because the permission result can arrive after
                    // the view has been detached.
                    AppLockSystemListView view = (AppLockSystemListView) getView();
                    if (view == null) {
                        return;
                    }

                    // The item is added to the view's locked set only when applyLockAction reports
                    // success.
                    if (lockHelper.applyLockAction(item)) {
                        view.addLockedApp(item);
                    }
                }
            });
            return;
        }

        // Locking the installer item (id 3) needs a lock secret. Without one, the user is sent to
        // set a security question and the item is not locked.
        if (item.id == 3) {
            boolean hasSet = appLockManager.hasLockSecret();
            if (!hasSet) {
                view.showSetSecurityQuestionDialog();
                return;
            }
        }

        if (lockHelper.applyLockAction(item)) {
            view.addLockedApp(item);
        }
    }

    /**
     * Removal does not go through applyLockAction; each known id turns its own setting off
     * directly.
     */
    @Override
    public void removeAppLockItem(SystemLockItem item) {
        AppLockSystemListView view = (AppLockSystemListView) getView();
        if (view == null) {
            return;
        }

        LockActionHandler lockHelper = this.lockHelper;
        int id = item.id;
        boolean apply = true;
        if (id == 1) {
            lockHelper.lockManager.setLockIncomingCallEnabled(false);
        } else if (id == 2) {
            lockHelper.lockManager.setLockRecentTasksEnabled(false);
        } else if (id == 3) {
            LockPreferences preferences = lockHelper.lockManager;
            Context context = preferences.context;
            // A config change with code 14 is sent only when setBoolean returns true.
            if (AppLockSettings.store.setBoolean(context, "new_lock_app_installer_enabled", false)) {
                ConfigChangeController.notifyConfigChanged(preferences.context, 14);
            }
        } else {
            // An unknown id changes no setting, and the view is left unchanged.
            apply = false;
        }

        if (apply) {
            view.removeLockedApp(item);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in attachView, so attachView must have run before the
        // presenter is destroyed.
        permissionHelper.unregisterReceiver();
    }

    @Override
    public void onResume() {
        AppLockSystemListView view = (AppLockSystemListView) getView();
        if (view == null) {
            return;
        }
        boolean enabled = AppLockSettings.isLockEnabled(view.getContext());
        if (enabled) {
            view.showLockEnabled(true);
        } else {
            view.showLockEnabled(false);
        }

        AppLockSystemListView listView = (AppLockSystemListView) getView();
        if (listView == null) {
            return;
        }

        LockActionHandler helper = LockActionHandler.getInstance(listView.getContext());

        // lockedItems holds the same item instances that are added to itemList, so the view
        // receives the full list together with the subset that is currently locked.
        HashSet<SystemLockItem> lockedItems = new HashSet<>(2);

        List<SystemLockItem> itemList = new ArrayList<>(2);
        // The incoming-call item is offered only below API 26; on newer versions the group holds
        // only the recent-tasks item.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            SystemLockItem lockItem = new SystemLockItem(1);
            // The index field carries a drawable resource id used as the item's icon.
            lockItem.index = R.drawable.ic_vector_incoming_call;
            lockItem.label = helper.appContext.getString(R.string.item_text_incoming_call);
            if (AppLockSettings.isLockIncomingCallEnabled(helper.appContext)) {
                lockedItems.add(lockItem);
            }
            itemList.add(lockItem);
        }

        AppLockMonitor.isEnabled();

        SystemLockItem recentTasksItem = new SystemLockItem(2);
        recentTasksItem.index = R.drawable.ic_vector_recent_tasks;
        recentTasksItem.label = helper.appContext.getString(R.string.item_text_recent_tasks);
        if (AppLockSettings.isLockRecentTasksEnabled(helper.appContext)) {
            lockedItems.add(recentTasksItem);
        }
        itemList.add(recentTasksItem);

        SystemLockGroup group = new SystemLockGroup();
        Context context = listView.getContext();
        group.name = context.getString(R.string.system);
        group.items = itemList;
        listView.showSystemAppList(group, lockedItems);
    }

    @Override
    public void attachView(BaseView view) {
        AppLockSystemListView apbView = (AppLockSystemListView) view;
        appLockManager = AppLockManager.getInstance(apbView.getContext());
        lockHelper = LockActionHandler.getInstance(apbView.getContext());
        permissionHelper = new RuntimePermissionManager(apbView.getContext(), R.string.item_text_incoming_call);
        permissionHelper.registerReceiver();
    }
}
