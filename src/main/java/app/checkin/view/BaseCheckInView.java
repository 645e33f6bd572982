/*
 * Declares what a check-in view provides: reward results, a share listener taking a color set,
 * loading toggles and a context.
 */
package app.checkin.view;

import android.content.Context;

import app.util.UsageColorManager;
import model.ConfigBundle;
import common.ui.mvp.view.BaseView;

public interface BaseCheckInView extends BaseView {

  void showRewardResult(ConfigBundle bundle);

  void setShareListener(UsageColorManager.ColorSet colorSet);

  void showLoading();

  void hideLoading();

  Context getContext();

}
