/*
 * STAND-IN for Google Play Billing Library 1.x (com.android.billingclient:billing), which is served only by
 * Google's Maven and not here. Not the real library: only the members that app/billing calls. Google Play's
 * billing service is never reached; the client answers "unpaid" (no purchases, no products). Only a test's own
 * call to BillingClientImpl.addPurchaseForTest may put a purchase in.
 */
package com.android.billingclient.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class BillingClientImpl extends BillingClient {
    /** Response codes of billing 1.x. */
    public static final int OK = 0;
    public static final int ITEM_NOT_OWNED = 8;

    /** Client states of billing 1.x: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int mClientState;
    public final Context mApplicationContext;
    public final PurchasesUpdatedListener mPurchasesUpdatedListener;
    public final BillingBroadcastManager mBroadcastManager;
    public ExecutorService mExecutorService;
    public ServiceConnection mServiceConnection;
    public Object mService;

    public final BroadcastReceiver onPurchaseFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /** Purchases put in by a test, by sku type ("inapp" or "subs"). Empty unless a test adds one. */
    private static final List<String> testSkuTypes = new ArrayList<>();
    private static final List<Purchase> testPurchases = new ArrayList<>();

    public BillingClientImpl(Context context, PurchasesUpdatedListener listener) {
        this.mApplicationContext = context.getApplicationContext();
        this.mPurchasesUpdatedListener = listener;
        this.mBroadcastManager = new BillingBroadcastManager(mApplicationContext, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        });
    }

    /** For tests only: the next queryPurchases of this sku type lists this purchase. */
    public static synchronized void addPurchaseForTest(String skuType, Purchase purchase) {
        testSkuTypes.add(skuType);
        testPurchases.add(purchase);
    }

    /** For tests only: removes every purchase a test put in. */
    public static synchronized void clearPurchasesForTest() {
        testSkuTypes.clear();
        testPurchases.clear();
    }

    static synchronized boolean consumeForTest(String purchaseToken) {
        for (int i = 0; i < testPurchases.size(); i++) {
            Purchase purchase = testPurchases.get(i);
            String token = purchase.parsedJson.optString("token", purchase.parsedJson.optString("purchaseToken"));
            if (token.equals(purchaseToken)) {
                testPurchases.remove(i);
                testSkuTypes.remove(i);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isReady() {
        return mClientState == 2;
    }

    /** There is no Play billing service to bind to: the connection is made locally and succeeds. */
    @Override
    public void startConnection(BillingClientStateListener listener) {
        mClientState = 2;
        listener.onBillingSetupFinished(OK);
    }

    /** No products are offered: an empty list. */
    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        listener.onSkuDetailsResponse(OK, new ArrayList<SkuDetails>());
    }

    /** Unpaid: no purchases, unless a test put one in. */
    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (BillingClientImpl.class) {
            for (int i = 0; i < testPurchases.size(); i++) {
                if (testSkuTypes.get(i).equals(skuType)) {
                    purchases.add(testPurchases.get(i));
                }
            }
        }
        return new Purchase.PurchasesResult(OK, purchases);
    }
}
