package shared.boost.app;

/**
 * Holds one color resource id per name that callers use, taken from R.
 */
public final class ColorResources {
  public static final int half_transparent_black = R.color.half_transparent_black;
  public static final int th_text_light_gray = R.color.th_text_light_gray;
  public static final int transparent = R.color.transparent;
}
