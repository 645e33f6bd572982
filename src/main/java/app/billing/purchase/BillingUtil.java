/*
 * Declares an empty class with no fields or methods.
 */
package app.billing.purchase;

public class BillingUtil {

}
