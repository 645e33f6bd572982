package app.store.fastscroller;

import app.R;

/**
 * Holds one layout resource id per name that callers use, taken from R.
 */
public final class LayoutResources {
  public static final int th_vertical_recycler_fast_scroller_layout = R.layout.th_vertical_recycler_fast_scroller_layout;
}
