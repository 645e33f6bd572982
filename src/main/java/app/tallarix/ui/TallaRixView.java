/*
 * View contract TallaRixTask drives: showCooling from onPrepare and showProgress with the step
 * count from onResult.
 */
package app.tallarix.ui;

import android.content.Context;

import common.ui.mvp.view.BaseView;

public interface TallaRixView extends BaseView {

    void showTemperature(float c);
    Context getContext();
    void showProgress(int apps);
    void showResult();
    void showCooling();
}
