package app.store;

import app.R;

/**
 * Holds one string resource id per name that callers use, taken from R.
 */
public final class StringRes {
  public static final int th_dialog_content_open_android_market_failed = R.string.th_dialog_content_open_android_market_failed;
}
