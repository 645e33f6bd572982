package app.ui;

/**
 * Holds one attr resource id per name that callers use, taken from R.
 */
public final class AttrResources {
  public static final int thNoFrameDialogTheme = R.attr.thNoFrameDialogTheme;
  public static final int colorThDialogTitleBgPrimary = R.attr.colorThDialogTitleBgPrimary;
}
