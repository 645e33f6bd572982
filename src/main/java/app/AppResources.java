package app;

/**
 * Holds one raw resource id per name that callers use, taken from R.
 */
public final class AppResources {
  public static final int battery_saver_white_list = R.raw.battery_saver_white_list;
  public static final int jp_20180921185809 = R.raw.jp_20180921185809;
  public static final int network_analysis_white_list = R.raw.network_analysis_white_list;
  public static final int night_mode = R.raw.night_mode;
}
