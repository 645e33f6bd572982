package app.ui;

/**
 * Holds one style resource id per name that callers use, taken from R.
 */
public final class StyleResources {
  public static final int ThDialogFragment = R.style.ThDialogFragment;
}
