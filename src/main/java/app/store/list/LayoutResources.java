package app.store.list;

import app.R;

/**
 * Holds one layout resource id per name that callers use, taken from R.
 */
public final class LayoutResources {
  public static final int th_toggle_button = R.layout.th_toggle_button;
}
