/*
 * View contract for a list of notification packages: show the items, show an empty state, and
 * supply a context.
 */
package app.telsara.view;

import android.content.Context;

import common.ui.mvp.view.BaseView;
import app.notification.model.PackageInfo2;

import java.util.List;

public interface NotificationListView extends BaseView {

    void showItems(List<PackageInfo2> items);

    void showEmpty();

    Context getContext();

}
