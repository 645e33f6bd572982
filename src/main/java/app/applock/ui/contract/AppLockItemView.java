/*
 * View contract that needs a Context and receives one break-in alerts adapter data object.
 */
package app.applock.ui.contract;

import android.content.Context;

import app.applock.list.BreakInAlertsAdapter.AlertsData;
import common.ui.mvp.view.BaseView;

public interface AppLockItemView extends BaseView {

    Context getContext();

    void showAdapterItem(AlertsData alertsData);
}
