/*
 * Fingerprint results: match, no match, and an error code (1 lockout, 2 other).
 */
package app.fingerprint;

public interface FingerprintListener {

    void onListening();

    void onStopped();

    void onError(int errorCode);
}
