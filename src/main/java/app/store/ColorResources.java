package app.store;

import app.R;

/**
 * Holds one color resource id per name that callers use, taken from R.
 */
public final class ColorResources {
  public static final int th_clickable_span = R.color.th_clickable_span;
  public static final int th_menu_front_color = R.color.th_menu_front_color;
  public static final int th_primary = R.color.th_primary;
  public static final int th_title_bar_edit_title_bg = R.color.th_title_bar_edit_title_bg;
  public static final int th_title_bar_edit_title_button = R.color.th_title_bar_edit_title_button;
  public static final int th_title_bar_subtitle_text = R.color.th_title_bar_subtitle_text;
  public static final int th_title_bar_title_bg = R.color.th_title_bar_title_bg;
  public static final int th_title_bar_title_button = R.color.th_title_bar_title_button;
  public static final int th_title_bar_title_text = R.color.th_title_bar_title_text;
  public static final int transparent = R.color.transparent;
  public static final int white = R.color.white;
}
