package app.store.list;

import app.R;

/**
 * Holds one id resource id per name that callers use, taken from R.
 */
public final class IdResources {
  public static final int v_bg = R.id.v_bg;
  public static final int v_holder = R.id.v_holder;
}
