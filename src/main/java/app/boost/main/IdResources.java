package app.boost.main;

/**
 * Holds one id resource id per name that callers use, taken from R.
 */
public final class IdResources {
  public static final int btn_delete = R.id.btn_delete;
  public static final int btn_restore = R.id.btn_restore;
  public static final int iv_back = R.id.iv_back;
  public static final int photo_view = R.id.photo_view;
  public static final int rl_empty_view = R.id.rl_empty_view;
  public static final int title_bar = R.id.title_bar;
  public static final int tl_main = R.id.tl_main;
  public static final int trv_recycled_photos = R.id.trv_recycled_photos;
  public static final int tv_empty_msg = R.id.tv_empty_msg;
  public static final int tv_size = R.id.tv_size;
  public static final int tv_tip = R.id.tv_tip;
}
