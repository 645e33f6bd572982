/*
 * Screen contract for showing a start time with a charge percent, and a charging state.
 */
package app.lanrilor.ui.view;

import android.content.Context;

import common.ui.mvp.view.BaseView;

public interface ChargeBoostView extends BaseView {
    void updateTime(long startTime, int chargePercent);

    Context getContext();

    void showCharging();
}
