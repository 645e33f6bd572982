package app.ui;

/**
 * Holds one attr resource id per name that callers use, taken from R.
 */
public final class AttrIds {
  public static final int colorThSecondary = R.attr.colorThSecondary;
}
