package lib.boost.app;

/**
 * Holds one layout resource id per name that callers use, taken from R.
 */
public final class LayoutResources {
  public static final int activity_exting = R.layout.activity_exting;
  public static final int activity_notification_setting = R.layout.activity_notification_setting;
  public static final int dialog_optimize_remind = R.layout.dialog_optimize_remind;
}
