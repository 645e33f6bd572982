package app.fingerprint;

import android.hardware.fingerprint.FingerprintManager;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

public class FingerprintAuthCallback extends FingerprintManagerCompat.AuthenticationCallback {

    public final FingerprintHelper helper;

    public FingerprintAuthCallback(FingerprintHelper helper) {
        super();

        this.helper = helper;
    }

    /**
     * Passes the result on to the helper's listener: onListening means the finger matched,
     * onStopped that it did not, onError(1) that the sensor is locked out after too many tries.
     * A cancel that the helper asked for itself is not reported.
     */
    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        if (helper.listener != null) {
            helper.listener.onListening();
        }
    }

    @Override
    public void onAuthenticationFailed() {
        if (helper.listener != null) {
            helper.listener.onStopped();
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        if (helper.selfCancelled || helper.listener == null) {
            return;
        }
        FingerprintHelper.LOG.warn("Fingerprint error: " + errMsgId);
        helper.listener.onError(errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                || errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT ? 1 : 2);
    }
}
