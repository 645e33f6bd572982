/*
 * View contract for boost progress updates, followed by one completion call.
 */
package braviro.ui.contract;

import android.content.Context;

import common.ui.mvp.view.BaseView;

public interface BoostProgressView extends BaseView {

    void updateProgress(long memorySize, int appsCount);

    void onProgressDone();

    Context getContext();
}
