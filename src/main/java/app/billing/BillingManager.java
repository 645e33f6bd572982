/*
 * Wraps a Play BillingClient built around purchasesListener, which checks each purchase's
 * signature against the key in publicKeyHolder before reporting it through purchaseCallback.
 * Requests that must wait for setup sit in the pending fields until SetupListener serves them, and
 * results come back through the nested callback interfaces. dispose tears the client down by
 * editing the internal fields of the client and of the local broadcast manager directly.
 */
package app.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import app.core.Logger;
import app.util4.SecurityUtils;
import app.billing.model.AppConfigHolder;
import app.version.AppConfig;
import app.billing.model.ProductLists;
import app.billing.purchase.BillingUtil;
import app.billing.purchase.ProProductType;
import app.billing.purchase.PurchaseInfo;

import com.android.billingclient.api.BillingBroadcastManager;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.LocalBroadcastManager;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import common.text.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class BillingManager {
  public static final Logger log      = Logger.getLogger(Logger.decode(""));
  public              Context        context;
  public              AppConfigHolder publicKeyHolder;
  /** The user's region; Play billing is skipped for "cn". */
  public              String         region;

  public BillingClient billingClient;

  /**
   * Handle a callback that purchases were updated from the Billing library
   */
  public PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
    // Reports at most one result per purchase flow. With code 0 and a list, only the first
    // purchase is used, and after any callback is notified purchaseCallback is cleared, so later
    // updates are ignored until it is set again.
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
      StringUtils.logInfo("PurchasesUpdatedListener responseCode: ", responseCode, log);
      if (responseCode == 0 && purchases != null) {
        Purchase purchase = null;
        // An empty but non-null list leaves purchase null, which is reported below as failure code
        // 6.
        if (purchases.size() > 0) {
          purchase = purchases.get(0);
        }
        final PurchaseCallback callback = purchaseCallback;
        if (callback != null) {
          if (purchase != null) {
            boolean validated = false;
            AppConfigHolder keyHolder = publicKeyHolder;
            String originalJson = purchase.originalJson;
            String signature = purchase.signature;
            // An empty key throws here, before the callback is told anything.
            if (TextUtils.isEmpty(keyHolder.value)) {
              throw new RuntimeException("Your app's public key is invalid");
            }
            try {
              // An IOException from verification leaves validated false, so it counts as a bad
              // signature.
              validated = SecurityUtils.verifyPurchase(keyHolder.value, originalJson, signature);
            } catch (IOException e) {
              Log.e("BillingManager", "Got an exception trying to validate a purchase: " + e);
            }
            if (validated) {
              purchaseCallback.onPurchased(purchase);
            } else {
              log.warn("Got a purchase: " + purchase + "; but signature is bad. Skipping...");
              // responseCode is always 0 on this path, so a bad signature reaches the callback as
              // code 0.
              purchaseCallback.onPurchaseFailed(responseCode);
            }
          } else {
            callback.onPurchaseFailed(6);
          }
          purchaseCallback = null;
        }
      } else if (purchaseCallback != null) {
        // Any non-zero code, or code 0 with a null list, is passed through as is.
        purchaseCallback.onPurchaseFailed(responseCode);
        purchaseCallback = null;
      }
    }
  };

  public enum SetupState {
    Inited, SettingUp, SetupFailed, SetupSucceeded, Disposed,
  }

  public interface PurchaseCallback {
    void onPurchased(Purchase purchase);

    void onPurchaseFailed(int responseCode);
  }

  public enum BillingError {
    ServiceUnavailable, // Service Unavailable
    BillingUnavailable, // This device not supports in-app billing
    Misc,               // Oops, unknown error
  }

  public interface PriceCallback {
    void onPricesLoaded(Map<String, BillingUtil> inventoryDetail);

    void onPriceFailed(BillingError error);
  }

  public interface SingleSkuCallback {
    void onSingleSkuLoaded(String sku, ProProductType skuType, BillingUtil price);

    void onSingleSkuFailed(BillingError error);
  }

  public interface InventoryCallback {
    void onInventoryLoaded(ProductLists inventory);

    void onInventoryFailed(BillingError error);
  }

  public interface ConsumeCallback {
    void onConsumed(Purchase purchase, boolean status);
  }

  public volatile      SetupState            state;
  /**
   * SetupListener queries these after setup only while priceCallback is also set.
   */
  public               List<PurchaseInfo>    pendingSkus;
  public               ProProductType        skuType;
  /**
   * pendingSku, skuType and singleSkuCallback make up one request. SetupListener runs it only when
   * pendingSku and singleSkuCallback are both set, and clears all three after a successful setup.
   */
  public               String                pendingSku;
  public               PriceCallback         priceCallback;
  public               SingleSkuCallback     singleSkuCallback;
  public               InventoryCallback     inventoryCallback;
  public               ConsumeCallback       consumeCallback;
  public               String                pendingToken;
  /**
   * Together with consumeCallback, this is one consume request, which SetupListener serves and
   * clears after a successful setup.
   */
  public               Purchase              pendingPurchase;
  public               PurchaseCallback      purchaseCallback;

  public BillingManager(Context context, String key, final String payloadCode) {
    this.context = context.getApplicationContext();
    this.region = AppConfig.getRegion(this.context);
    this.publicKeyHolder = new AppConfigHolder(context.getApplicationContext(), null);
    Context applicationContext = context.getApplicationContext();
    PurchasesUpdatedListener listener = purchasesListener;
    if (applicationContext == null) {
      throw new IllegalArgumentException("Please provide a valid Context.");
    }
    if (listener == null) {
      throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
    }
    this.billingClient = new BillingClientImpl(applicationContext, listener);
    this.pendingToken = null;
  }

  /**
   * Releases the client only when it is ready: it removes the purchase receiver from the local
   * broadcast manager, unregisters the billing broadcast receiver, unbinds the service, stops the
   * executor and drops billingClient. The pending requests are cleared either way.
   */
  public void dispose() {
    final BillingClient client = billingClient;
    if (client != null && client.isReady()) {
      BillingClientImpl clientImpl = (BillingClientImpl) billingClient;
      LocalBroadcastManager broadcastManager =
          LocalBroadcastManager.getInstance(clientImpl.mApplicationContext);
      BroadcastReceiver receiver = clientImpl.onPurchaseFinishedReceiver;
      // unregister the purchase receiver from the local broadcasts
      synchronized (broadcastManager.mReceivers) {
        // Null means the receiver was never registered, and nothing more is removed.
        ArrayList<IntentFilter> filters = broadcastManager.mReceivers.remove(receiver);
        if (filters != null) {
          for (int i = 0; i < filters.size(); i++) {
            IntentFilter filter = filters.get(i);
            for (int j = 0; j < filter.countActions(); j++) {
              String action = filter.getAction(j);
              ArrayList<LocalBroadcastManager.ReceiverRecord> records =
                  broadcastManager.mActions.get(action);
              if (records != null) {
                for (int k = 0; k < records.size(); k++) {
                  if (records.get(k).receiver == receiver) {
                    records.remove(k);
                    // Stepping k back rechecks the element that shifted into slot k. For records
                    // [A, A, B] and receiver A, both copies go and B stays; any action list left
                    // empty is then dropped.
                    k--;
                  }
                }
                if (records.size() <= 0) {
                  broadcastManager.mActions.remove(action);
                }
              }
            }
          }
        }
      }
      BillingBroadcastManager billingBroadcastManager = clientImpl.mBroadcastManager;
      // unregisterReceiver throws IllegalArgumentException for a receiver that was already
      // removed; that case is logged and teardown goes on.
      try {
        billingBroadcastManager.mContext.unregisterReceiver(billingBroadcastManager.mReceiver);
      } catch (IllegalArgumentException e) {
        app.billing.BillingHelper.logWarn(
            "BillingBroadcastManager", "Receiver was already unregistered: " + e);
      }
      clientImpl.mClientState = 3;
      if (clientImpl.mServiceConnection != null) {
        app.billing.BillingHelper.logVerbose("BillingClient", "Unbinding from service.");
        clientImpl.mApplicationContext.unbindService(clientImpl.mServiceConnection);
        clientImpl.mServiceConnection = null;
      }
      clientImpl.mService = null;
      ExecutorService executorService = clientImpl.mExecutorService;
      if (executorService != null) {
        // shutdownNow interrupts running consume tasks and drops queued ones. Nulling the field
        // makes SetupListener build a fresh pool for the next consume.
        executorService.shutdownNow();
        clientImpl.mExecutorService = null;
      }
      // With no client, querySkuDetails reports Misc and SetupListener returns early.
      billingClient = null;
    }
    pendingSku = null;
    skuType = null;
    singleSkuCallback = null;
    inventoryCallback = null;
    pendingPurchase = null;
    consumeCallback = null;
  }

  /**
   * One step of a chained price query. SkuDetailsListener calls back here for each queued params
   * entry, sharing paramsList and skuDetailInfos across steps, and a missing client ends the chain
   * with Misc.
   */
  public final void querySkuDetails(
      final SkuDetailsParams params,
      final List<SkuDetailsParams> paramsList,
      final List<SkuDetails> skuDetailInfos,
      final PriceCallback callback) {
    BillingClient client = billingClient;
    if (client == null) {
      callback.onPriceFailed(BillingError.Misc);
      return;
    }
    client.querySkuDetailsAsync(params, new SkuDetailsListener(this, callback, skuDetailInfos, paramsList));
  }

}
