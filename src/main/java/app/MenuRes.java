package app;

/**
 * Holds one menu resource id per name that callers use, taken from R.
 */
public final class MenuRes {
  public static final int browser_settings = R.menu.browser_settings;
}
