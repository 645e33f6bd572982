package shared.boost.app;

/**
 * Holds one layout resource id per name that callers use, taken from R.
 */
public final class LayoutResources {
  public static final int activity_auto_permission_authorize_confirm = R.layout.activity_auto_permission_authorize_confirm;
  public static final int activity_full_screen_video_play_activity = R.layout.activity_full_screen_video_play_activity;
  public static final int dialog_huawei_accessibility_guide = R.layout.dialog_huawei_accessibility_guide;
}
