package app.permission;

import app.R;

/**
 * Holds one layout/string resource id per name that callers use, taken from R.
 */
public final class ResourceIds {
  public static final int activity_runtime_permission = R.layout.activity_runtime_permission;
  public static final int activity_runtime_permission_guide = R.layout.activity_runtime_permission_guide;
  public static final int dialog_title_anti_killed_miui = R.layout.dialog_title_anti_killed_miui;
  public static final int dialog_title_anti_killed_oneplus = R.layout.dialog_title_anti_killed_oneplus;
  public static final int dialog_title_anti_killed_oppo = R.layout.dialog_title_anti_killed_oppo;
  public static final int dialog_title_anti_killed_vivo = R.layout.dialog_title_anti_killed_vivo;
}
