/*
 * Turns the answer to a one-product details query into a SingleSkuCallback result, using only the
 * first returned entry.
 */
package app.billing;

import app.billing.purchase.BillingUtil;
import app.billing.purchase.ProProductType;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import common.text.StringUtils;

import java.util.List;

public class SingleSkuListener implements SkuDetailsResponseListener {
  public final BillingManager.SingleSkuCallback callback;
  public final String                           sku;
  public final ProProductType                   skuType;

  public SingleSkuListener(
      BillingManager billingManager, BillingManager.SingleSkuCallback callback, String productId,
      ProProductType skuType) {
    this.callback = callback;
    this.sku = productId;
    this.skuType = skuType;
  }

  @Override
  public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
    BillingManager.log.info(StringUtils.builder("skuDetailsList :").append(skuDetailsList.toString()).toString());
    // A non-zero code or an empty list reports Misc; when several entries come back, only the
    // first is used.
    SkuDetails inventoryDetail = (responseCode == 0 && skuDetailsList.size() > 0) ?
        skuDetailsList.get(0) : null;
    if (inventoryDetail == null) {
      callback.onSingleSkuFailed(BillingManager.BillingError.Misc);
    } else {
      BillingManager.log.info(StringUtils.builder("Get InAppBilling SkuDetailInfo: ").append(inventoryDetail.toString()).toString());
      BillingUtil billingUtil = new BillingUtil();
      String priceCurrencyCode = inventoryDetail.mParsedJson.optString("price_currency_code");
      long priceAmountMicros = inventoryDetail.mParsedJson.optLong("price_amount_micros");
      // Integer division drops the fraction, so 4990000 micros gives 4.
      long priceTemp = priceAmountMicros / 1000000L;
      // The callback gets the product id and type passed to the constructor, not those in the
      // returned details.
      callback.onSingleSkuLoaded(sku, skuType, billingUtil);
    }
  }
}
