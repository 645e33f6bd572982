package app;

/**
 * Holds one color resource id per name that callers use, taken from R.
 */
public final class ColorRes {
  public static final int app_diary_daily_report_chart_app1 = R.color.app_diary_daily_report_chart_app1;
  public static final int app_diary_daily_report_chart_app2 = R.color.app_diary_daily_report_chart_app2;
  public static final int app_diary_daily_report_chart_app3 = R.color.app_diary_daily_report_chart_app3;
  public static final int bg_bookmark_tip = R.color.bg_bookmark_tip;
  public static final int bg_browser = R.color.bg_browser;
  public static final int bg_browser_bar_dark = R.color.bg_browser_bar_dark;
  public static final int bg_browser_bar_regular = R.color.bg_browser_bar_regular;
  public static final int bg_browser_clean_complete_regular = R.color.bg_browser_clean_complete_regular;
  public static final int bg_flashlight = R.color.bg_flashlight;
  public static final int bg_photo_image_view_bar = R.color.bg_photo_image_view_bar;
  public static final int black = R.color.black;
  public static final int browser_button_disabled_dark = R.color.browser_button_disabled_dark;
  public static final int browser_button_disabled_regular = R.color.browser_button_disabled_regular;
  public static final int browser_button_enabled_dark = R.color.browser_button_enabled_dark;
  public static final int browser_button_enabled_regular = R.color.browser_button_enabled_regular;
  public static final int browser_shallow_gray = R.color.browser_shallow_gray;
  public static final int charge_good = R.color.charge_good;
  public static final int charge_overcharge = R.color.charge_overcharge;
  public static final int charge_slow = R.color.charge_slow;
  public static final int colorPrimary = R.color.colorPrimary;
  public static final int half_transparent_white = R.color.half_transparent_white;
  public static final int index_color_blue_end = R.color.index_color_blue_end;
  public static final int index_color_blue_middle = R.color.index_color_blue_middle;
  public static final int index_color_blue_start = R.color.index_color_blue_start;
  public static final int index_color_orange_end = R.color.index_color_orange_end;
  public static final int index_color_orange_middle = R.color.index_color_orange_middle;
  public static final int index_color_orange_start = R.color.index_color_orange_start;
  public static final int index_color_red_end = R.color.index_color_red_end;
  public static final int index_color_red_middle = R.color.index_color_red_middle;
  public static final int index_color_red_start = R.color.index_color_red_start;
  public static final int permission_slides_background = R.color.permission_slides_background;
  public static final int red_dot = R.color.red_dot;
  public static final int text_privacy_link = R.color.text_privacy_link;
  public static final int text_title = R.color.text_title;
  public static final int th_clickable_span = R.color.th_clickable_span;
  public static final int th_content_bg = R.color.th_content_bg;
  public static final int th_dialog_content_text = R.color.th_dialog_content_text;
  public static final int th_dialog_title_text = R.color.th_dialog_title_text;
  public static final int th_holo_blue_bright = R.color.th_holo_blue_bright;
  public static final int th_holo_green_light = R.color.th_holo_green_light;
  public static final int th_holo_orange_light = R.color.th_holo_orange_light;
  public static final int th_holo_red_light = R.color.th_holo_red_light;
  public static final int th_primary = R.color.th_primary;
  public static final int th_text_gray = R.color.th_text_gray;
  public static final int th_text_red = R.color.th_text_red;
  public static final int toolbar_default_gray = R.color.toolbar_default_gray;
  public static final int transparent = R.color.transparent;
  public static final int white = R.color.white;
}
