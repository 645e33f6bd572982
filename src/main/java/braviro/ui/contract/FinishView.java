package braviro.ui.contract;

import com.toolkit.common.ui.mvp.presenter.MvpView;

/**
 * Told once the boost has finished so the screen can move on.
 */
public interface FinishView extends MvpView {

    void onBoostComplete();
}
