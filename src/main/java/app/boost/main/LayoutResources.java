package app.boost.main;

/**
 * Holds one layout resource id per name that callers use, taken from R.
 */
public final class LayoutResources {
  public static final int activity_photo_recycle_bin = R.layout.activity_photo_recycle_bin;
  public static final int activity_recycled_photo_preview = R.layout.activity_recycled_photo_preview;
  public static final int activity_simple_developer = R.layout.activity_simple_developer;
}
