/*
 * View contract for the system-app lock list, implemented by AppLockSystemListFragment. It
 * receives one group with its locked items, then single lock changes, a lock-setting change notice
 * and a request to prompt for a security question.
 */
package app.applock.ui.contract;

import android.content.Context;

import app.applock.list.SystemLockGroup;
import app.applock.list.SystemLockItem;
import common.ui.mvp.view.BaseView;

import java.util.Set;

public interface AppLockSystemListView extends BaseView {

    Context getContext();

    void showLockEnabled(boolean visible);

    void showSystemAppList(SystemLockGroup section, Set<SystemLockItem> lockedApps);

    void addLockedApp(SystemLockItem item);

    void removeLockedApp(SystemLockItem item);

    void onLockSettingChanged();

    void showSetSecurityQuestionDialog();
}
