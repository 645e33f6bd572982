/*
 * Adapts a consume response to ConsumeCallback, passing the purchase it was built for and true
 * only when the response code is 0; the returned token is ignored.
 */
package app.billing;

import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

public class ConsumeListener implements ConsumeResponseListener {
  public final BillingManager.ConsumeCallback callback;
  public final Purchase                       purchase;

  public ConsumeListener(
      BillingManager billingManager, BillingManager.ConsumeCallback callback, Purchase purchase) {
    this.callback = callback;
    this.purchase = purchase;
  }

  @Override
  public void onConsumeResponse(int responseCode, String purchaseToken) {
    callback.onConsumed(purchase, responseCode == 0);
  }
}
