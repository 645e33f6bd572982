package app.common.core.permission;

import app.R;

/**
 * Holds one id resource id per name that callers use, taken from R.
 */
public final class ViewIds {
  public static final int btn_got_it = R.id.btn_got_it;
  public static final int iv_app = R.id.iv_app;
  public static final int iv_background_panel = R.id.iv_background_panel;
  public static final int iv_icon = R.id.iv_icon;
  public static final int lottie_animation = R.id.lottie_animation;
  public static final int rl_content_view = R.id.rl_content_view;
  public static final int rl_dialog = R.id.rl_dialog;
  public static final int rl_indicator = R.id.rl_indicator;
  public static final int tv_desc = R.id.tv_desc;
  public static final int tv_tap_one = R.id.tv_tap_one;
  public static final int tv_tap_two = R.id.tv_tap_two;
}
