package lib.app.main;

import com.jalmetix.boost.R;

/**
 * Holds one styleable resource id per name that callers use, taken from R.
 */
public final class StyleableAttrs {
  public static final int[] CheckBox = R.styleable.CheckBox;
  public static final int CheckBox_checked = R.styleable.CheckBox_checked;
  public static final int CheckBox_unChecked = R.styleable.CheckBox_unChecked;
  public static final int[] ScanAnimationView = R.styleable.ScanAnimationView;
  public static final int ScanAnimationView_sav_image_bg = R.styleable.ScanAnimationView_sav_image_bg;
  public static final int ScanAnimationView_sav_image_fg = R.styleable.ScanAnimationView_sav_image_fg;
  public static final int ScanAnimationView_sav_image_ratio = R.styleable.ScanAnimationView_sav_image_ratio;
  public static final int[] TranslationView = R.styleable.TranslationView;
  public static final int TranslationView_direction = R.styleable.TranslationView_direction;
  public static final int TranslationView_duration = R.styleable.TranslationView_duration;
}
