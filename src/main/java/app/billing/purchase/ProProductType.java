/*
 * Lists four kinds of pro product as enum constants.
 */
package app.billing.purchase;

public enum ProProductType {

    ProLifetime, ProSubs, PlayProKey, ProInApp;

}
