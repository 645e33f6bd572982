/*
 * Marker interface with no methods; FingerprintHelper implements it.
 */
package app.fingerprint;

public interface FingerprintAvailability {
}
