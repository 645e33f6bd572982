/*
 * STAND-IN for Google Play Billing Library 1.x (com.android.billingclient:billing), which is served only by
 * Google's Maven and not here. Not the real library: only the members that app/billing calls. Google Play's
 * billing service is never reached; the client answers "unpaid" (no purchases, no products). Only a test's own
 * call to BillingClientImpl.addPurchaseForTest may put a purchase in.
 */
package com.android.billingclient.api;

public abstract class BillingClient {

    public abstract boolean isReady();

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);
}
