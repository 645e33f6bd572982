/*
 * Handles one step of a chained price query. Each answer is appended to a shared details list, and
 * the next queued params are popped and sent through BillingManager.querySkuDetails with this same
 * state. After the last step, all details become a map from product id to BillingUtil for the
 * PriceCallback.
 */
package app.billing;

import android.text.TextUtils;

import app.billing.purchase.BillingUtil;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import common.text.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkuDetailsListener implements SkuDetailsResponseListener {
  public final BillingManager               billingManager;
  public final BillingManager.PriceCallback callback;
  public final List<SkuDetails>             details;
  public final List<SkuDetailsParams>       remaining;

  public SkuDetailsListener(
      BillingManager billingManager, BillingManager.PriceCallback callback,
      List<SkuDetails> details, List<SkuDetailsParams> remaining) {
    this.billingManager = billingManager;
    this.callback = callback;
    this.details = details;
    this.remaining = remaining;
  }

  @Override
  public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
    // A failure at any step reports Misc and ends the chain, and details from earlier steps are
    // dropped.
    if (responseCode != 0) {
      callback.onPriceFailed(BillingManager.BillingError.Misc);
      return;
    }
    BillingManager.log.info(StringUtils.builder("skuDetailsList :").append(skuDetailsList.toString()).toString());
    details.addAll(skuDetailsList);
    if (remaining.size() > 0) {
      // Removing the head changes the list the caller passed in, so the queue shrinks by one per
      // step and the chain makes remaining.size() + 1 queries in total.
      SkuDetailsParams firstParam = remaining.get(0);
      remaining.remove(0);
      billingManager.querySkuDetails(firstParam, remaining, details, callback);
    } else {
      BillingManager.log.info(StringUtils.builder("Get IAB SkuDetailInfos count: ").append(details.size()).toString());
      Map<String, BillingUtil> inventoryPrices = new HashMap<>();
      for (SkuDetails inventoryDetail : details) {
        BillingUtil price = new BillingUtil();
        String priceCurrencyCode = inventoryDetail.mParsedJson.optString("price_currency_code");
        long priceAmountMicros = inventoryDetail.mParsedJson.optLong("price_amount_micros");
        // Entries with an empty productId are skipped, and a repeated id keeps the last entry
        // seen. Example: two in-app and one subscription detail with distinct ids give a map of
        // three.
        if (!TextUtils.isEmpty(inventoryDetail.mParsedJson.optString("productId"))) {
          inventoryPrices.put(inventoryDetail.mParsedJson.optString("productId"), price);
        }
      }
      callback.onPricesLoaded(inventoryPrices);
    }
  }
}
