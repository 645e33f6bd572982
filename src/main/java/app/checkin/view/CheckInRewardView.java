package app.checkin.view;

import app.ui.mvp.base.MvpView;

/**
 * Adds a single loading switch to the inherited MvpView contract.
 */
public interface CheckInRewardView extends MvpView {

  void setLoading(boolean isLoading);

}
