/*
 * Keeps a single PurchaseController per process, created lazily with double-checked locking.
 * Constructing it makes sure the shared BillingHelper exists, building that from the application
 * context if it is still null.
 */
package app.billing;

import android.content.Context;

import app.core.Logger;

public class PurchaseController {
  public static      PurchaseController instance;
  public             Context          context;

  static {
    Logger.getLogger("ThinkPurchaseController");
  }

  public static PurchaseController getInstance(Context context) {
    if (instance == null) {
      synchronized (PurchaseController.class) {
        if (instance == null) { instance = new PurchaseController(context); }
      }
    }
    return instance;
  }

  public PurchaseController(Context context) {
    this.context = context.getApplicationContext();
    Context appContext = this.context;
    if (BillingHelper.instance == null) {
      synchronized (BillingHelper.class) {
        // This uses the same double-checked pattern as getInstance, so concurrent constructions
        // still create only one BillingHelper.
        if (BillingHelper.instance == null) { BillingHelper.instance = new BillingHelper(appContext); }
      }
    }
    BillingHelper helper = BillingHelper.instance;
  }

}
