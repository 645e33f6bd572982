/*
 * View contract notified once when a boost completes.
 */
package braviro.ui.contract;

import app.ui.mvp.base.MvpView;

public interface FinishView extends MvpView {

    void onBoostComplete();
}
