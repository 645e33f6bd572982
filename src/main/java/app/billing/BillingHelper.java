package app.billing;

import android.content.Context;

import app.core.Logger;

public class BillingHelper {
  public static BillingHelper instance;

  static {
    Logger.getLogger(Logger.decode(""));
  }

  public BillingHelper(Context appContext) {
    appContext.getApplicationContext();
  }
}
