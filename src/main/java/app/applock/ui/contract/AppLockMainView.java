/*
 * View contract for the main lock list. It shows lock items, an empty state, or an error message.
 */
package app.applock.ui.contract;

import android.content.Context;

import app.applock.list.LockItem;
import common.ui.mvp.view.BaseView;

import java.util.List;

public interface AppLockMainView extends BaseView {

    Context getContext();

    void showAppList(List<LockItem> appList);

    void showEmpty();

    void showError(String errorMessage);
}
