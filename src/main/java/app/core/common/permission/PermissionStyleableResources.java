package app.core.common.permission;

import app.R;

/**
 * Holds one styleable resource id per name that callers use, taken from R.
 */
public final class PermissionStyleableResources {
  public static final int[] ToggleView = R.styleable.ToggleView;
  public static final int ToggleView_colorBackground = R.styleable.ToggleView_colorBackground;
  public static final int ToggleView_colorButton = R.styleable.ToggleView_colorButton;
}
