package app.store.list;

import app.R;

/**
 * Holds one color resource id per name that callers use, taken from R.
 */
public final class ColorResources {
  public static final int th_toggle_button_bg_off = R.color.th_toggle_button_bg_off;
  public static final int th_toggle_button_bg_on = R.color.th_toggle_button_bg_on;
  public static final int th_toggle_button_hold_off = R.color.th_toggle_button_hold_off;
  public static final int th_toggle_button_hold_on = R.color.th_toggle_button_hold_on;
}
