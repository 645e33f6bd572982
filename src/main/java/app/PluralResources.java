package app;

/**
 * Holds one plurals resource id per name that callers use, taken from R.
 */
public final class PluralResources {
  public static final int apps_count = R.plurals.apps_count;
  public static final int btn_boost_apps = R.plurals.btn_boost_apps;
  public static final int text_apps_freed = R.plurals.text_apps_freed;
  public static final int text_call_idle_boost_suggest = R.plurals.text_call_idle_boost_suggest;
  public static final int text_running_processes_count = R.plurals.text_running_processes_count;
}
