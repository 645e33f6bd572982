/*
 * View contract with a single click callback that receives a header item.
 */
package app.applock.ui.contract;

import app.applock.list.HeaderItem;
import app.ui.mvp.base.MvpView;

public interface BreakInAlertView extends MvpView {

    void onItemClick(HeaderItem alertsData);
}
