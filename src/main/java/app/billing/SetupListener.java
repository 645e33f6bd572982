/*
 * Runs when billing setup completes and serves the requests waiting in BillingManager's pending
 * fields. On failure it maps the result code to a BillingError and notifies the single-product and
 * inventory callbacks. On success it starts the single-product and multi-product price queries,
 * reads owned purchases synchronously for the inventory callback, and submits a pending consume to
 * the client's executor.
 */
package app.billing;

import android.text.TextUtils;

import app.billing.model.ProductLists;
import app.billing.purchase.PurchaseInfo;
import app.billing.purchase.ProProductType;
import app.billing.purchase.SkuType;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeRunnable;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import common.text.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SetupListener implements BillingClientStateListener {
  public final BillingManager manager;

  public SetupListener(BillingManager manager) {
    this.manager = manager;
  }

  @Override
  public void onBillingSetupFinished(int resultCode) {
    // Misc is the fallback error, and it is also what the null-client branches below report after
    // a successful setup.
    BillingManager.BillingError error = BillingManager.BillingError.Misc;
    BillingManager.log.debug("Setup finished.");
    if (resultCode != 0) {
      StringUtils.logWarn("Problem setting up in-app billing: ", resultCode, BillingManager.log);
      manager.state = BillingManager.SetupState.SetupFailed;
      // Example: code 3 reports BillingUnavailable, code 2 ServiceUnavailable, and any other
      // non-zero code, such as 6, reports Misc.
      if (resultCode == 3) {
        error = BillingManager.BillingError.BillingUnavailable;
      } else if (resultCode == 2) {
        error = BillingManager.BillingError.ServiceUnavailable;
      }
      if (manager.pendingSku != null && manager.singleSkuCallback != null) {
        manager.singleSkuCallback.onSingleSkuFailed(error);
      }
      if (manager.inventoryCallback != null) {
        manager.inventoryCallback.onInventoryFailed(error);
      }
      return;
    }

    // dispose nulls billingClient, so a setup result that arrives after disposal serves nothing.
    if (manager.billingClient == null) {
      return;
    }
    if ((manager.pendingSku != null) && (manager.singleSkuCallback != null)) {
      BillingManager.log.info("To Query Single Iab Product Price");
      String productId = manager.pendingSku;
      ProProductType skuType = manager.skuType;
      BillingManager.SingleSkuCallback callback = manager.singleSkuCallback;
      if (manager.billingClient == null) {
        callback.onSingleSkuFailed(error);
      } else {
        ArrayList<String> skuList = new ArrayList<>();
        // Only ProSubs is queried as a subscription; every other type, including a null skuType,
        // is queried as in-app.
        String itemType = (skuType == ProProductType.ProSubs ? "subs" : "inapp");
        skuList.add(productId);
        SkuDetailsParams params = SkuDetailsParams.newBuilder().params;
        params.skusList = skuList;
        params.skuType = itemType;
        manager.billingClient.querySkuDetailsAsync(params, new SingleSkuListener(manager, callback, productId, skuType));
      }
      // These are cleared when the query starts, not when it answers, so SingleSkuListener works
      // from its own copies of the callback and product.
      manager.pendingSku = null;
      manager.skuType = null;
      manager.singleSkuCallback = null;
    }
    if ((manager.pendingSkus != null) && (manager.priceCallback != null)) {
      BillingManager.log.info("To Query Multiple Iab Products Price");
      final List<PurchaseInfo> skus = manager.pendingSkus;
      final BillingManager.PriceCallback priceCb = manager.priceCallback;
      ArrayList<String> iabSkuList = new ArrayList<>();
      ArrayList<String> subsSkuList = new ArrayList<>();
      // Products whose type is SkuType.INAPP go to the in-app list, and all others go to the
      // subscription list.
      for (PurchaseInfo prosku : skus) {
        if (prosku.getProductType() == SkuType.INAPP) {
          iabSkuList.add(prosku.value);
        } else {
          subsSkuList.add(prosku.value);
        }
      }
      List<SkuDetailsParams> querys = new ArrayList<>();
      List<SkuDetails> skuDetailInfos = new ArrayList<>();
      SkuDetailsParams iabParams = SkuDetailsParams.newBuilder().params;
      iabParams.skusList = iabSkuList;
      iabParams.skuType = "inapp";
      SkuDetailsParams subParams = SkuDetailsParams.newBuilder().params;
      subParams.skusList = subsSkuList;
      subParams.skuType = "subs";
      // Only the subscription params are queued, while the in-app params start the chain directly.
      // SkuDetailsListener therefore stores the in-app results first, then runs the queued
      // subscription query into the same skuDetailInfos list.
      querys.add(subParams);
      BillingClient billingClient = manager.billingClient;
      if (billingClient == null) {
        priceCb.onPriceFailed(error);
      } else {
        SkuDetailsListener listener =
            new SkuDetailsListener(manager, priceCb, skuDetailInfos, querys);
        billingClient.querySkuDetailsAsync(iabParams, listener);
      }
    }
    if (manager.inventoryCallback != null) {
      BillingClient billingClient = manager.billingClient;
      final BillingManager.InventoryCallback inventoryCb = manager.inventoryCallback;
      if (billingClient == null) {
        inventoryCb.onInventoryFailed(error);
      } else {
        List<Purchase> iabPurchaseList = new ArrayList<>();
        // Each queryPurchases call is synchronous. A non-zero code or a null list keeps the empty
        // list, so the callback always receives two non-null lists.
        Purchase.PurchasesResult iabPurchaseResult = billingClient.queryPurchases("inapp");
        if (iabPurchaseResult.responseCode == 0) {
          List<Purchase> list = iabPurchaseResult.purchasesList;
          if (list != null) {
            iabPurchaseList = list;
          }
        }
        List<Purchase> subsPurchaseList = new ArrayList<>();
        Purchase.PurchasesResult subsPurchaseResult = billingClient.queryPurchases("subs");
        if (subsPurchaseResult.responseCode == 0) {
          List<Purchase> list = subsPurchaseResult.purchasesList;
          if (list != null) {
            subsPurchaseList = list;
          }
        }
        inventoryCb.onInventoryLoaded(new ProductLists(iabPurchaseList, subsPurchaseList));
      }
      manager.inventoryCallback = null;
    }
    if (manager.pendingPurchase != null && manager.consumeCallback != null) {
      ConsumeListener listener =
          new ConsumeListener(manager, manager.consumeCallback, manager.pendingPurchase);
      BillingClient billingClient = manager.billingClient;
      JSONObject parsedJson = manager.pendingPurchase.parsedJson;
      // The token is read from the purchase JSON under "token", falling back to "purchaseToken";
      // optString yields an empty string when neither exists.
      String purchaseToken = parsedJson.optString("token", parsedJson.optString("purchaseToken"));
      BillingClientImpl clientImpl = (BillingClientImpl) billingClient;
      // A client that is not ready is reported to the listener as code -1.
      if (!clientImpl.isReady()) {
        listener.onConsumeResponse(-1, null);
      }
      // An empty token is reported as code 5 without calling the service.
      if (TextUtils.isEmpty(purchaseToken)) {
        app.billing.BillingHelper.logWarn("BillingClient",
            "Please provide a valid purchase token got from queryPurchases result.");
        listener.onConsumeResponse(5, purchaseToken);
      } else {
        ConsumeRunnable runnable = new ConsumeRunnable(clientImpl, purchaseToken, listener);
        // The pool is created on demand, one thread per core, because dispose shuts it down and
        // nulls the field; an 8-core device gets 8 threads.
        if (clientImpl.mExecutorService == null) {
          clientImpl.mExecutorService =
              Executors.newFixedThreadPool(app.billing.BillingHelper.NUMBER_OF_CORES);
        }
        clientImpl.mExecutorService.submit(runnable);
      }
      manager.pendingPurchase = null;
      manager.consumeCallback = null;
    }
  }

}
