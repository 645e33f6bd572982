package shared.boost.app;

/**
 * Holds one id resource id per name that callers use, taken from R.
 */
public final class IdResources {
  public static final int action_view = R.id.action_view;
  public static final int btn_enable_auto_authorize_permission = R.id.btn_enable_auto_authorize_permission;
  public static final int btn_go_authorize = R.id.btn_go_authorize;
  public static final int btn_open = R.id.btn_open;
  public static final int btn_watch_again = R.id.btn_watch_again;
  public static final int cover_view = R.id.cover_view;
  public static final int desc1 = R.id.desc1;
  public static final int desc2 = R.id.desc2;
  public static final int desc3 = R.id.desc3;
  public static final int desc_bottom = R.id.desc_bottom;
  public static final int iv_close = R.id.iv_close;
  public static final int iv_ring = R.id.iv_ring;
  public static final int iv_rocket = R.id.iv_rocket;
  public static final int ll_title_container = R.id.ll_title_container;
  public static final int lottie_animation = R.id.lottie_animation;
  public static final int progress_bar = R.id.progress_bar;
  public static final int tv_guide_desc = R.id.tv_guide_desc;
  public static final int v_guide_placeholder = R.id.v_guide_placeholder;
  public static final int v_video_guide_container = R.id.v_video_guide_container;
  public static final int video_view = R.id.video_view;
  public static final int vv_accessibility = R.id.vv_accessibility;
}
