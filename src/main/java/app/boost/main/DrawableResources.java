package app.boost.main;

/**
 * Holds one drawable resource id per name that callers use, taken from R.
 */
public final class DrawableResources {
  public static final int ic_menu_checked = R.drawable.ic_menu_checked;
  public static final int ic_similar_photo_unchecked = R.drawable.ic_similar_photo_unchecked;
}
