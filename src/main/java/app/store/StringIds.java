package app.store;

import app.R;

/**
 * Holds one string resource id per name that callers use, taken from R.
 */
public final class StringIds {
  public static final int accept = R.string.accept;
  public static final int cancel = R.string.cancel;
  public static final int decline = R.string.decline;
  public static final int geo_location_message = R.string.geo_location_message;
  public static final int geo_location_title = R.string.geo_location_title;
  public static final int more = R.string.more;
  public static final int new_folder = R.string.new_folder;
  public static final int no = R.string.no;
  public static final int ok = R.string.ok;
  public static final int th_cancel_confirm = R.string.th_cancel_confirm;
  public static final int th_dialog_msg_rate_stars = R.string.th_dialog_msg_rate_stars;
  public static final int th_dialog_msg_rate_stars_5_stars = R.string.th_dialog_msg_rate_stars_5_stars;
  public static final int th_dialog_title_rate_stars = R.string.th_dialog_title_rate_stars;
  public static final int th_percentage_text = R.string.th_percentage_text;
  public static final int th_toast_rate_stars_not_rated = R.string.th_toast_rate_stars_not_rated;
  public static final int yes = R.string.yes;
}
