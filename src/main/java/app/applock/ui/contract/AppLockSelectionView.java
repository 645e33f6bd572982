/*
 * View contract for app selection. A full list can be shown or replaced, and single entries can be
 * added to or removed from the selection.
 */
package app.applock.ui.contract;

import android.content.Context;

import app.info.AppEntry;
import common.ui.mvp.view.BaseView;

import java.util.List;

public interface AppLockSelectionView extends BaseView {

    Context getContext();

    void showSelectionList(List<AppEntry> appList);

    void addSelectedItem(AppEntry appEntry);

    void removeSelectedItem(AppEntry appEntry);

    void updateSelectionList(List<AppEntry> appList);
}
