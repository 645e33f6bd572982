package app.permission;

import app.R;

/**
 * Holds one color resource id per name that callers use, taken from R.
 */
public final class ColorIds {
  public static final int transparent = R.color.transparent;
}
