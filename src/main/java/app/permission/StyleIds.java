package app.permission;

import app.R;

/**
 * Holds one style resource id per name that callers use, taken from R.
 */
public final class StyleIds {
  public static final int RuntimePermissionGuideTheme_Light = R.style.RuntimePermissionGuideTheme_Light;
}
