/*
 * Wraps an app.fingerprint.FingerprintHelper implementation to check fingerprint availability and
 * to run fingerprint authentication bound to a keystore cipher. startAuthentication stores the
 * listener on the implementation and checks hardware and enrollment. It then generates an AES key,
 * creates a fresh cancellation signal, initializes the cipher with that key and passes it as a
 * CryptoObject to FingerprintManagerCompat.authenticate. Each failure along that path reports
 * onError(3) to the listener and stops. cancelAuthentication works on the same implementation
 * fields, cancelling the signal and clearing the callback and listener, so a later start builds
 * them again.
 */
package app.applock.core;

import static app.fingerprint.FingerprintHelper.LOG;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import app.fingerprint.FingerprintAuthCallback;
import app.fingerprint.FingerprintAvailability;
import app.fingerprint.FingerprintListener;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FingerprintHelper {

    /**
     * Holds only the application context taken in the constructor, so the process-wide instance
     * does not keep an activity alive.
     */
    @SuppressLint("StaticFieldLeak")
    public static FingerprintHelper instance;
    public Context appContext;
    /**
     * Declared as the interface, but every method here casts it to
     * app.fingerprint.FingerprintHelper, so assigning any other FingerprintAvailability makes
     * those casts throw ClassCastException.
     */
    public FingerprintAvailability fingerprintImpl;

    public FingerprintHelper(Context context) {
        this.appContext = context.getApplicationContext();
        this.fingerprintImpl = new app.fingerprint.FingerprintHelper(context.getApplicationContext());
    }

    /**
     * Double-checked locking creates the instance once; the context passed on later calls is
     * ignored.
     */
    public static FingerprintHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (FingerprintHelper.class) {
                if (instance == null) {
                    instance = new FingerprintHelper(context);
                }
            }
        }
        return instance;
    }


    /**
     * 指纹识别是否可用
     *
     * @return 是否可用
     */
    public boolean isAvailable() {
        app.fingerprint.FingerprintHelper impl = (app.fingerprint.FingerprintHelper) this.fingerprintImpl;
        boolean hardwareDetected;
        try {
            // An exception from the hardware query is logged and treated as no hardware; because
            // && short-circuits, hasEnrolledFingerprints is reached only when hardware is
            // detected.
            hardwareDetected = impl.fingerprintManager.isHardwareDetected();
        } catch (Exception e) {
            LOG.logException(e);
            hardwareDetected = false;
        }
        return hardwareDetected && impl.fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * 指纹识别开始监听
     *
     * @param authenticationCallback 回调方法
     */
    public void startAuthentication(FingerprintListener authenticationCallback) {
        app.fingerprint.FingerprintHelper impl = (app.fingerprint.FingerprintHelper) this.fingerprintImpl;
        // The listener is set before the availability check so that every error path below can
        // report through it.
        impl.listener = authenticationCallback;
        if (!(impl.fingerprintManager.isHardwareDetected() && impl.fingerprintManager.hasEnrolledFingerprints())) {
            impl.listener.onError(3);
            LOG.warn("Fingerprint is not available");
            return;
        }

        LOG.debug("==> initFingerPrint");
        if (!generateKey(impl)) {
            LOG.debug("Init failed.");
            impl.listener.onError(3);
            return;
        }

        // A new signal is made for each attempt because a cancelled signal stays cancelled, and
        // selfCancelled is reset so this attempt starts as not cancelled.
        impl.cancellationSignal = new CancellationSignal();
        impl.selfCancelled = false;
        if (!initCipher(impl)) {
            impl.listener.onError(3);
            return;
        }

        Cipher cipher = impl.cipher;
        // The auth callback is created once and reused across attempts until cancelAuthentication
        // clears it.
        if (impl.authCallback == null) {
            impl.authCallback = new FingerprintAuthCallback(impl);
        }
        try {
            // Flags 0 and a null handler are passed; the cipher in the CryptoObject uses a key
            // that requires user authentication, so a successful fingerprint match is what makes
            // it usable.
            impl.fingerprintManager.authenticate(new FingerprintManagerCompat.CryptoObject(cipher), 0,
                    impl.cancellationSignal, impl.authCallback, null);
        } catch (Exception e) {
            LOG.error("Fingerprint authenticate failed", e);
            impl.listener.onError(3);
        }
    }


    /**
     * 取消监听
     */
    public void cancelAuthentication() {
        app.fingerprint.FingerprintHelper impl = (app.fingerprint.FingerprintHelper) this.fingerprintImpl;
        CancellationSignal cancellationSignal = impl.cancellationSignal;
        if (cancellationSignal != null) {
            // The flag is set before cancel() runs, so it already reads true while the
            // cancellation is processed.
            impl.selfCancelled = true;
            try {
                cancellationSignal.cancel();
            } catch (Exception e) {
                LOG.error("Failed to cancel fingerprint", e);
            }
            impl.cancellationSignal = null;
        }
        // Cleared even when no signal was active, so the next start creates a new callback and
        // must supply a new listener.
        impl.authCallback = null;
        impl.listener = null;
    }

    /**
     * Creates the key store, cipher and key generator and generates an AES key
     * in the Android key store that requires user authentication.
     *
     * @return whether the key was generated
     */
    private boolean generateKey(app.fingerprint.FingerprintHelper impl) {
        // KeyGenParameterSpec needs API 23 (M); below it key generation counts as failed and
        // startAuthentication reports an error.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LOG.debug("<== initFingerPrint");
            return false;
        }
        try {
            impl.keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            LOG.error("Failed to get an instance of KeyStore", e);
            return false;
        }
        try {
            impl.cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            LOG.error("Failed to get an instance of Cipher", e);
            return false;
        }
        try {
            impl.keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            LOG.error("Failed to get an instance of KeyGenerator", e);
            return false;
        }
        try {
            // The Android keystore must be loaded, with a null parameter, before keys are
            // generated or read.
            impl.keyStore.load(null);
            // Block mode and padding here must match the transformation requested for impl.cipher
            // above, or initCipher cannot init the cipher with this key.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder("default_key",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes("CBC")
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings("PKCS7Padding");
            // setInvalidatedByBiometricEnrollment exists from API 24 (N); when set, enrolling a
            // new fingerprint invalidates the key.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(true);
            }
            impl.keyGenerator.init(builder.build());
            try {
                // Each call generates a key under the same alias that initCipher reads back.
                impl.keyGenerator.generateKey();
                return true;
            } catch (Exception e) {
                LOG.error("Generate key exception", e);
            }
        } catch (Exception e) {
            LOG.logException(e);
        }
        return false;
    }

    /**
     * Initializes the cipher for encryption with the generated key.
     *
     * @return whether the cipher is ready
     */
    private boolean initCipher(app.fingerprint.FingerprintHelper impl) {
        Cipher cipher = impl.cipher;
        KeyStore keyStore = impl.keyStore;
        // Both are filled in by generateKey; if either is missing the cipher cannot be prepared,
        // so false is returned without touching the keystore.
        if (keyStore == null || cipher == null) {
            return false;
        }
        try {
            keyStore.load(null);
            // Reads the key by the alias used in generateKey with no password; a missing or
            // invalidated key makes this throw, which is reported as false.
            cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) impl.keyStore.getKey("default_key", null));
            return true;
        } catch (Exception e) {
            LOG.error("Failed to init Cipher", e);
            return false;
        }
    }
}
