package app.permission;

import app.R;

/**
 * Holds one string resource id per name that callers use, taken from R.
 */
public final class PermissionStrings {
  public static final int app_name = R.string.app_name;
  public static final int autostart = R.string.autostart;
  public static final int create_shortcut = R.string.create_shortcut;
  public static final int dialog_msg_find_and_disable = R.string.dialog_msg_find_and_disable;
  public static final int dialog_msg_find_and_enable = R.string.dialog_msg_find_and_enable;
  public static final int dialog_msg_how_to_enable_auto_start = R.string.dialog_msg_how_to_enable_auto_start;
  public static final int dialog_msg_huawei_how_to_allow_background_running_and_auto_start = R.string.dialog_msg_huawei_how_to_allow_background_running_and_auto_start;
  public static final int dialog_msg_huawei_how_to_anti_killed_1 = R.string.dialog_msg_huawei_how_to_anti_killed_1;
  public static final int dialog_msg_huawei_how_to_anti_killed_2 = R.string.dialog_msg_huawei_how_to_anti_killed_2;
  public static final int dialog_msg_huawei_how_to_enable_camera = R.string.dialog_msg_huawei_how_to_enable_camera;
  public static final int dialog_msg_meizu_how_to_allow_float_window = R.string.dialog_msg_meizu_how_to_allow_float_window;
  public static final int dialog_msg_meizu_how_to_anti_killed_1 = R.string.dialog_msg_meizu_how_to_anti_killed_1;
  public static final int dialog_msg_meizu_how_to_anti_killed_2 = R.string.dialog_msg_meizu_how_to_anti_killed_2;
  public static final int dialog_msg_meizu_how_to_enable_auto_start = R.string.dialog_msg_meizu_how_to_enable_auto_start;
  public static final int dialog_msg_miui_how_to_allow_enable_permission = R.string.dialog_msg_miui_how_to_allow_enable_permission;
  public static final int dialog_msg_miui_how_to_allow_float_window = R.string.dialog_msg_miui_how_to_allow_float_window;
  public static final int dialog_msg_miui_how_to_allow_float_window_on_lock_screen = R.string.dialog_msg_miui_how_to_allow_float_window_on_lock_screen;
  public static final int dialog_msg_miui_how_to_anti_killed_new = R.string.dialog_msg_miui_how_to_anti_killed_new;
  public static final int dialog_msg_oneplus_how_to_allow_background_running = R.string.dialog_msg_oneplus_how_to_allow_background_running;
  public static final int dialog_msg_oppo_how_to_allow_float_window = R.string.dialog_msg_oppo_how_to_allow_float_window;
  public static final int dialog_msg_oppo_how_to_enable_auto_start = R.string.dialog_msg_oppo_how_to_enable_auto_start;
  public static final int dialog_msg_oppo_how_to_enable_call = R.string.dialog_msg_oppo_how_to_enable_call;
  public static final int dialog_msg_samsung_other_how_to_enable_background_running = R.string.dialog_msg_samsung_other_how_to_enable_background_running;
  public static final int dialog_msg_samsung_s8_how_to_enable_background_running = R.string.dialog_msg_samsung_s8_how_to_enable_background_running;
  public static final int dialog_msg_single_option_enable = R.string.dialog_msg_single_option_enable;
  public static final int dialog_msg_smartisan_how_to_allow_float_window = R.string.dialog_msg_smartisan_how_to_allow_float_window;
  public static final int dialog_msg_tap_and_tap = R.string.dialog_msg_tap_and_tap;
  public static final int dialog_msg_vivo_how_to_allow_float_window = R.string.dialog_msg_vivo_how_to_allow_float_window;
  public static final int dialog_msg_vivo_how_to_allow_float_window_on_lock_screen = R.string.dialog_msg_vivo_how_to_allow_float_window_on_lock_screen;
  public static final int dialog_msg_vivo_how_to_enable_auto_start = R.string.dialog_msg_vivo_how_to_enable_auto_start;
  public static final int dialog_title_how_to_anti_killed = R.string.dialog_title_how_to_anti_killed;
  public static final int dialog_title_how_to_do = R.string.dialog_title_how_to_do;
  public static final int floating_notification = R.string.floating_notification;
  public static final int got_it = R.string.got_it;
  public static final int no_limit = R.string.no_limit;
  public static final int permission_item_background_start = R.string.permission_item_background_start;
  public static final int permission_item_notification_in_lock = R.string.permission_item_notification_in_lock;
  public static final int power_strategy = R.string.power_strategy;
  public static final int text_open_service = R.string.text_open_service;
  public static final int text_show_top_of_other_apps = R.string.text_show_top_of_other_apps;
  public static final int th_dialog_msg_bind_notification = R.string.th_dialog_msg_bind_notification;
}
