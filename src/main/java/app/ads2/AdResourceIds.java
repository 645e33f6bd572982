package app.ads2;

import app.R;

/**
 * Holds one id resource id per name that callers use, taken from R.
 */
public final class AdResourceIds {
  public static final int btn_close = R.id.btn_close;
  public static final int content = R.id.content;
  public static final int fl_ad_container = R.id.fl_ad_container;
  public static final int iv_splash_background = R.id.iv_splash_background;
  public static final int iv_splash_bottom = R.id.iv_splash_bottom;
  public static final int title_bar = R.id.title_bar;
  public static final int tlv_diagnostic = R.id.tlv_diagnostic;
  public static final int tv_ad_provider_status = R.id.tv_ad_provider_status;
}
