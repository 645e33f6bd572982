package app.store;

import app.R;

/**
 * Holds one layout resource id per name that callers use, taken from R.
 */
public final class LayoutResources {
  public static final int dialog_market_url_redirect = R.layout.dialog_market_url_redirect;
  public static final int dialog_prompt = R.layout.dialog_prompt;
  public static final int th_alert_dialog = R.layout.th_alert_dialog;
  public static final int th_alert_dialog_list_item = R.layout.th_alert_dialog_list_item;
  public static final int th_dialog_progress = R.layout.th_dialog_progress;
  public static final int th_dialog_rate_stars = R.layout.th_dialog_rate_stars;
  public static final int th_popup_action_menu_item = R.layout.th_popup_action_menu_item;
  public static final int th_popup_actionbar = R.layout.th_popup_actionbar;
  public static final int th_title_bar = R.layout.th_title_bar;
  public static final int th_title_button = R.layout.th_title_button;
}
