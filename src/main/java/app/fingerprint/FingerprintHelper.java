/*
 * Holds fingerprint state shared with FingerprintAuthCallback, which reads listener and
 * selfCancelled. The constructor only obtains the compat fingerprint manager; the crypto fields
 * start unset.
 */
package app.fingerprint;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import app.core.Logger;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public class FingerprintHelper implements FingerprintAvailability {

    public static final Logger LOG = Logger.create("BuiltInFingerprint");

    public Cipher cipher;
    public KeyStore keyStore;
    public KeyGenerator keyGenerator;

    public FingerprintManagerCompat fingerprintManager;
    public CancellationSignal cancellationSignal;

    public FingerprintManagerCompat.AuthenticationCallback authCallback;
    public FingerprintListener listener;

    public boolean listening = false;
    public boolean selfCancelled = false;

    public FingerprintHelper(Context context) {
        // Switches to the application context so the manager does not keep an Activity alive.
        context = context.getApplicationContext();
        fingerprintManager = FingerprintManagerCompat.from(context);

    }

}
