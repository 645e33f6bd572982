package app.common.core.permission;

import app.R;

/**
 * Holds one layout resource id per name that callers use, taken from R.
 */
public final class LayoutIds {
  public static final int activity_common_anim_guide_enable = R.layout.activity_common_anim_guide_enable;
  public static final int dialog_title_anti_killed_huawei = R.layout.dialog_title_anti_killed_huawei;
  public static final int dialog_title_anti_killed_meizu = R.layout.dialog_title_anti_killed_meizu;
}
