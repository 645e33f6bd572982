package app.store;

import app.R;

/**
 * Holds one style resource id per name that callers use, taken from R.
 */
public final class StyleResources {
  public static final int th_title_bar_menu_popup_animation = R.style.th_title_bar_menu_popup_animation;
  public static final int th_title_bar_menu_popup_animation_single = R.style.th_title_bar_menu_popup_animation_single;
}
