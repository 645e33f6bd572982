package app.common.core.permission;

import app.R;

/**
 * Holds one drawable resource id per name that callers use, taken from R.
 */
public final class DrawableIds {
  public static final int img_miui_anti_kill = R.drawable.img_miui_anti_kill;
}
