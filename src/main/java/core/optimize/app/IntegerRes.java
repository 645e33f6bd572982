package core.optimize.app;

import com.jalmetix.boost.R;

/**
 * Holds one integer resource id per name that callers use, taken from R.
 */
public final class IntegerRes {
  public static final int duration_resize_feature_icon_bigger = R.integer.duration_resize_feature_icon_bigger;
}
