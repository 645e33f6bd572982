/*
 * Base purchase type: a public string plus a subclass-reported SKU type.
 */
package app.billing.purchase;

public abstract class PurchaseInfo {
    public String value;

    abstract public SkuType getProductType();
}
