package app.checkin.view;

import android.content.Context;

import app.util.UsageColorManager;
import model.ConfigBundle;
import d.j.a.w.v.c.f_2;

public interface BaseCheckInView extends f_2 {

  /**
   * Loading uses separate show and hide calls rather than one boolean flag.
   */
  void showRewardResult(ConfigBundle bundle);

  void setShareListener(UsageColorManager.ColorSet colorSet);

  void showLoading();

  void hideLoading();

  Context a();

}
