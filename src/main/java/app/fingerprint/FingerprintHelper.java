package app.fingerprint;

import android.content.Context;

import app.core.Logger;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public class FingerprintHelper implements FingerprintAvailability {

    public static final Logger LOG = Logger.create("BuiltInFingerprint");

    public Cipher cipher;
    public KeyStore keyStore;
    public KeyGenerator keyGenerator;

    public b.i.g.a.b_2 fingerprintManager;
    public b.i.i.a_2 cancellationSignal;

    public b.i.g.a.b_2.a_2 authCallback;
    public FingerprintListener listener;

    public boolean listening = false;

    public FingerprintHelper(Context context) {
        context = context.getApplicationContext();
        fingerprintManager = new b.i.g.a.b_2(context);

    }

}
