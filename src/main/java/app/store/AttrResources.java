package app.store;

import app.R;

/**
 * Holds one attr resource id per name that callers use, taken from R.
 */
public final class AttrResources {
  public static final int colorThTitleBarBgPrimary = R.attr.colorThTitleBarBgPrimary;
}
