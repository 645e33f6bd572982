package app.booster.core;

import app.R;

/**
 * Holds one dimen resource id per name that callers use, taken from R.
 */
public final class DimenRes {
  public static final int th_dialog_content_padding_horizontal = R.dimen.th_dialog_content_padding_horizontal;
  public static final int th_dialog_content_padding_vertical = R.dimen.th_dialog_content_padding_vertical;
}
