/*
 * STAND-IN for Google Play Billing Library 1.x (com.android.billingclient:billing), which is served only by
 * Google's Maven and not here. Not the real library: only the members that app/billing calls. Google Play's
 * billing service is never reached; the client answers "unpaid" (no purchases, no products). Only a test's own
 * call to BillingClientImpl.addPurchaseForTest may put a purchase in.
 */
package com.android.billingclient.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;

/** The billing library's own copy of the local broadcast registry: receivers and the actions they listen to. */
public class LocalBroadcastManager {
    private static final Object LOCK = new Object();
    private static LocalBroadcastManager instance;

    public final HashMap<BroadcastReceiver, ArrayList<IntentFilter>> mReceivers = new HashMap<>();
    public final HashMap<String, ArrayList<ReceiverRecord>> mActions = new HashMap<>();

    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new LocalBroadcastManager();
            }
            return instance;
        }
    }

    public static class ReceiverRecord {
        public final IntentFilter filter;
        public final BroadcastReceiver receiver;

        public ReceiverRecord(IntentFilter filter, BroadcastReceiver receiver) {
            this.filter = filter;
            this.receiver = receiver;
        }
    }
}
