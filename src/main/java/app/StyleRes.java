package app;

/**
 * Holds one style resource id per name that callers use, taken from R.
 */
public final class StyleRes {
  public static final int PopDialog = R.style.PopDialog;
  public static final int SlideBottomDialog = R.style.SlideBottomDialog;
  public static final int Theme_NoBackground = R.style.Theme_NoBackground;
}
