/*
 * STAND-IN for Google Play Billing Library 1.x (com.android.billingclient:billing), which is served only by
 * Google's Maven and not here. Not the real library: only the members that app/billing calls. Google Play's
 * billing service is never reached; the client answers "unpaid" (no purchases, no products). Only a test's own
 * call to BillingClientImpl.addPurchaseForTest may put a purchase in.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    public final String originalJson;
    public final String signature;
    public final JSONObject parsedJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.parsedJson = new JSONObject(jsonPurchaseInfo);
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public static class PurchasesResult {
        public final int responseCode;
        public final List<Purchase> purchasesList;

        public PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }
    }
}
