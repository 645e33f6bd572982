package app.store;

import app.R;

/**
 * Holds one drawable resource id per name that callers use, taken from R.
 */
public final class DrawableResources {
  public static final int th_bg_progress_indeterminate_bar = R.drawable.th_bg_progress_indeterminate_bar;
  public static final int th_ic_vector_arrow_back = R.drawable.th_ic_vector_arrow_back;
  public static final int th_ic_vector_checked = R.drawable.th_ic_vector_checked;
  public static final int th_ic_vector_failed = R.drawable.th_ic_vector_failed;
  public static final int th_ic_vector_more = R.drawable.th_ic_vector_more;
  public static final int th_ic_vector_partial_checked = R.drawable.th_ic_vector_partial_checked;
  public static final int th_ic_vector_success = R.drawable.th_ic_vector_success;
  public static final int th_ic_vector_title_close = R.drawable.th_ic_vector_title_close;
  public static final int th_ic_vector_unchecked = R.drawable.th_ic_vector_unchecked;
  public static final int th_ic_vector_warning = R.drawable.th_ic_vector_warning;
  public static final int th_img_vector_star1 = R.drawable.th_img_vector_star1;
  public static final int th_img_vector_star2 = R.drawable.th_img_vector_star2;
  public static final int th_img_vector_star3 = R.drawable.th_img_vector_star3;
  public static final int th_img_vector_star4 = R.drawable.th_img_vector_star4;
  public static final int th_img_vector_star5 = R.drawable.th_img_vector_star5;
}
