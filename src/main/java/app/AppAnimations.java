package app;

/**
 * Holds one anim resource id per name that callers use, taken from R.
 */
public final class AppAnimations {
  public static final int bottom_up = R.anim.bottom_up;
  public static final int broswer_progress_bar_fade_out = R.anim.broswer_progress_bar_fade_out;
  public static final int fade_in = R.anim.fade_in;
  public static final int fade_out = R.anim.fade_out;
  public static final int flip_anim_in = R.anim.flip_anim_in;
  public static final int flip_anim_out = R.anim.flip_anim_out;
  public static final int resize_feature_back_from_bigger = R.anim.resize_feature_back_from_bigger;
  public static final int resize_feature_bigger = R.anim.resize_feature_bigger;
  public static final int shake = R.anim.shake;
  public static final int th_shake = R.anim.th_shake;
  public static final int wobble = R.anim.wobble;
}
