package app.store;

import app.R;

/**
 * Holds one dimen resource id per name that callers use, taken from R.
 */
public final class DimenResources {
  public static final int th_menu_toast_offset_x = R.dimen.th_menu_toast_offset_x;
  public static final int th_menu_toast_offset_y = R.dimen.th_menu_toast_offset_y;
  public static final int th_title_elevation = R.dimen.th_title_elevation;
  public static final int title_bar_title_text_size = R.dimen.title_bar_title_text_size;
  public static final int title_bar_title_text_size_with_subtitle = R.dimen.title_bar_title_text_size_with_subtitle;
}
