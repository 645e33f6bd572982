package app.ui;

/**
 * Holds one dimen resource id per name that callers use, taken from R.
 */
public final class DimenResources {
  public static final int th_image_title_area_big_height = R.dimen.th_image_title_area_big_height;
  public static final int th_image_title_area_normal_height = R.dimen.th_image_title_area_normal_height;
}
