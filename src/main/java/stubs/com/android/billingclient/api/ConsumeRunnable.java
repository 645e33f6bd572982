/*
 * STAND-IN for Google Play Billing Library 1.x (com.android.billingclient:billing), which is served only by
 * Google's Maven and not here. Not the real library: only the members that app/billing calls. Google Play's
 * billing service is never reached; the client answers "unpaid" (no purchases, no products). Only a test's own
 * call to BillingClientImpl.addPurchaseForTest may put a purchase in.
 */
package com.android.billingclient.api;

/** Consumes a purchase token. Nothing is ever owned here, so the answer is ITEM_NOT_OWNED. */
public class ConsumeRunnable implements Runnable {
    public final BillingClientImpl client;
    public final String purchaseToken;
    public final ConsumeResponseListener listener;

    public ConsumeRunnable(BillingClientImpl client, String purchaseToken, ConsumeResponseListener listener) {
        this.client = client;
        this.purchaseToken = purchaseToken;
        this.listener = listener;
    }

    @Override
    public void run() {
        int responseCode = client.consumeForTest(purchaseToken) ? BillingClientImpl.OK : BillingClientImpl.ITEM_NOT_OWNED;
        listener.onConsumeResponse(responseCode, purchaseToken);
    }
}
