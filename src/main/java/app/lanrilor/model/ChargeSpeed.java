/*
 * Three charge-rate categories: good, slow and overcharge.
 */
package app.lanrilor.model;

public enum ChargeSpeed {
    Good,
    Slow,
    Overcharge;
}
