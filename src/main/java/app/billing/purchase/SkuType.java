/*
 * Enumerates the two SKU kinds, INAPP and SUBS, reported by PurchaseInfo.
 */
package app.billing.purchase;

public enum SkuType {
    INAPP, SUBS;

}
