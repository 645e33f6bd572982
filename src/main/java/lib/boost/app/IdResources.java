package lib.boost.app;

/**
 * Holds one id resource id per name that callers use, taken from R.
 */
public final class IdResources {
  public static final int btn_action = R.id.btn_action;
  public static final int iv_close = R.id.iv_close;
  public static final int iv_image = R.id.iv_image;
  public static final int title_bar = R.id.title_bar;
  public static final int tl_enable = R.id.tl_enable;
  public static final int tv_gold_coin = R.id.tv_gold_coin;
  public static final int tv_warning = R.id.tv_warning;
  public static final int windmill = R.id.windmill;
}
