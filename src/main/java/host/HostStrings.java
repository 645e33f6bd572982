package host;

import com.jalmetix.boost.R;

/**
 * Holds one string resource id per name that callers use, taken from R.
 */
public final class HostStrings {
  public static final int accessibility_label = R.string.accessibility_label;
}
