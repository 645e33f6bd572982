package app.permission;

import app.R;

/**
 * Holds one string resource id per name that callers use, taken from R.
 */
public final class StringIds {
  public static final int cancel = R.string.cancel;
  public static final int desc_runtime_permission = R.string.desc_runtime_permission;
  public static final int desc_title_runtime_permission = R.string.desc_title_runtime_permission;
  public static final int dialog_msg_miui_how_to_anti_killed_1 = R.string.dialog_msg_miui_how_to_anti_killed_1;
  public static final int dialog_msg_miui_how_to_anti_killed_2 = R.string.dialog_msg_miui_how_to_anti_killed_2;
  public static final int dialog_msg_oneplus_how_to_anti_killed_1 = R.string.dialog_msg_oneplus_how_to_anti_killed_1;
  public static final int dialog_msg_oneplus_how_to_anti_killed_2 = R.string.dialog_msg_oneplus_how_to_anti_killed_2;
  public static final int dialog_msg_oppo_how_to_anti_killed_1 = R.string.dialog_msg_oppo_how_to_anti_killed_1;
  public static final int dialog_msg_oppo_how_to_anti_killed_2_1 = R.string.dialog_msg_oppo_how_to_anti_killed_2_1;
  public static final int dialog_msg_oppo_how_to_anti_killed_2_2 = R.string.dialog_msg_oppo_how_to_anti_killed_2_2;
  public static final int dialog_msg_vivo_how_to_anti_killed_1 = R.string.dialog_msg_vivo_how_to_anti_killed_1;
  public static final int dialog_msg_vivo_how_to_anti_killed_2 = R.string.dialog_msg_vivo_how_to_anti_killed_2;
  public static final int dialog_title_how_to_anti_killed = R.string.dialog_title_how_to_anti_killed;
  public static final int got_it = R.string.got_it;
  public static final int grant = R.string.grant;
  public static final int grant_permission = R.string.grant_permission;
  public static final int rationale_runtime_permission = R.string.rationale_runtime_permission;
}
