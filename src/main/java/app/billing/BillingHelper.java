/*
 * Provides tag-gated logging for the billing code, a core count that sizes the consume executor in
 * SetupListener, and a singleton slot that PurchaseController fills.
 */
package app.billing;

import android.content.Context;
import android.util.Log;

import app.core.Logger;

public class BillingHelper {
  public static BillingHelper instance;

  /** Threads for the billing client's executor: one per available core. */
  public static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

  /**
   * Writes only when Log.isLoggable allows VERBOSE for the tag, so nothing appears at the default
   * log level.
   */
  public static void logVerbose(String tag, String msg) {
    if (Log.isLoggable(tag, Log.VERBOSE)) {
      Log.v(tag, msg);
    }
  }

  public static void logWarn(String tag, String msg) {
    if (Log.isLoggable(tag, Log.WARN)) {
      Log.w(tag, msg);
    }
  }

  static {
    Logger.getLogger(Logger.decode(""));
  }

  public BillingHelper(Context appContext) {
    appContext.getApplicationContext();
  }
}
