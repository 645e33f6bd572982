package app.permission;

import app.R;

/**
 * Holds one id resource id per name that callers use, taken from R.
 */
public final class ViewIds {
  public static final int content = R.id.content;
  public static final int iv_app = R.id.iv_app;
  public static final int iv_app_icon = R.id.iv_app_icon;
  public static final int iv_background_panel = R.id.iv_background_panel;
  public static final int iv_lock_icon = R.id.iv_lock_icon;
  public static final int title_bar = R.id.title_bar;
  public static final int tv_desc = R.id.tv_desc;
  public static final int tv_permission = R.id.tv_permission;
  public static final int v_app_screen = R.id.v_app_screen;
  public static final int v_guide_view = R.id.v_guide_view;
}
