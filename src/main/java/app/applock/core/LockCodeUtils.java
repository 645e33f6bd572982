/*
 * Hashes and stores pattern and PIN lock codes, checks entered codes against the stored hashes,
 * and checks a recovery answer. Saving sets the matching lock type, stores hash(code) under a
 * preference key and sends a config-change notice. Checking hashes the entered code the same way
 * and compares the strings, so saving and checking must both go through hash.
 */
package app.applock.core;

import android.content.Context;
import android.text.TextUtils;

import app.core.Logger;
import app.core.crypto.ConfigReader;
import app.lock.settings.AppLockSettings;
import app.lock.settings.LockPreferences;
import common.text.StringUtils;
import app.util4.HexUtils;

import com.jalmetix.boost.applock.config.ConfigChangeController;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LockCodeUtils {

    public static final Logger LOG = Logger.create(LockCodeUtils.class);

    /**
     * Decrypted once at class load with the default key; verifyRecoveryCode uses it to decrypt the
     * stored security answer.
     */
    public static final String hashKey = ConfigReader.decrypt(ConfigReader.DEFAULT_KEY, "40269EF7B1265800C11D39A8E893C096");

    /**
     * Generate a SHA-1 + MD5 hash for the entered lock protect code.
     *
     * @param code the entered lock protect code
     * @return a hash for the entered code
     */
    public static String hash(String code) {
        if (code == null) {
            return null;
        }

        // Tracks which algorithm is being requested so the log names the one that was missing.
        String algorithm = null;
        try {
            // Concatenate SHA-1 and MD5 hashes
            algorithm = "SHA-1";
            MessageDigest digestSHA = MessageDigest.getInstance(algorithm);
            // getBytes uses the platform default charset, so saving and checking must run under
            // the same charset for the hashes to match.
            byte[] bytesSHA = digestSHA.digest(code.getBytes());

            algorithm = "MD5";
            MessageDigest digestMD5 = MessageDigest.getInstance(algorithm);
            byte[] bytesMD5 = digestMD5.digest(code.getBytes());

            // The result is the SHA-1 hex string followed by the MD5 hex string.
            return HexUtils.toHex(bytesSHA) + HexUtils.toHex(bytesMD5);

        } catch (NoSuchAlgorithmException e) {
            StringUtils.logConcat("Failed to encode string because of missing algorithm: ", algorithm, LOG);
        }
        // Reached only when an algorithm is missing; saving then stores null and checks compare
        // against null and fail.
        return null;
    }

    public static void savePatternCode(Context context, String patternCodeHash) {
        // The lock type is set to 1 only when it differs, before the hash is stored.
        if (AppLockSettings.getLockType(context) != 1) {
            LockPreferences.getInstance(context).setLockType(1);
        }
        LockPreferences lockPreferences = LockPreferences.getInstance(context);
        // The argument is hashed here, so it must be the raw entered code; passing an existing
        // hash would hash it twice and checkPattern would never match.
        String codeHash = hash(patternCodeHash);
        // Config-change notice 2 is sent only when the store reports the write succeeded.
        if (AppLockSettings.store.putString(lockPreferences.context, "pattern_code_hash", codeHash)) {
            ConfigChangeController.notifyConfigChanged(lockPreferences.context, 2);
        }

    }

    public static void savePinCode(Context context, String patternCodeHash) {
        // Same steps as savePatternCode, with lock type 2, key pin_code_hash and notice 3.
        if (AppLockSettings.getLockType(context) != 2) {
            LockPreferences.getInstance(context).setLockType(2);
        }
        LockPreferences lockPreferences = LockPreferences.getInstance(context);
        String codeHash = hash(patternCodeHash);
        if (AppLockSettings.store.putString(lockPreferences.context, "pin_code_hash", codeHash)) {
            ConfigChangeController.notifyConfigChanged(lockPreferences.context, 3);
        }

    }

    public static boolean checkPattern(String enteredPatternCode, String patternCodeHash) {
        // Null or empty on either side returns false, so an unset stored hash never matches;
        // otherwise entering the same code that was saved yields an equal hash string.
        return !TextUtils.isEmpty(enteredPatternCode) && !TextUtils.isEmpty(patternCodeHash)
                && patternCodeHash.equals(hash(enteredPatternCode));
    }

    public static boolean checkPin(String enteredPinCode, String pinCodeHash) {
        return !TextUtils.isEmpty(enteredPinCode) && !TextUtils.isEmpty(pinCodeHash)
                && pinCodeHash.equals(hash(enteredPinCode));
    }


    public static boolean verifyRecoveryCode(Context context, String enteredEmail) {
        String encryptedAnswer = AppLockSettings.getEncryptedSecurityAnswer(context);
        // If decryption gives null, equalsIgnoreCase returns false; the comparison ignores case,
        // so an answer saved as Name@x matches name@X.
        String answer = ConfigReader.decrypt(hashKey, encryptedAnswer);
        return enteredEmail != null && enteredEmail.equalsIgnoreCase(answer);
    }
}
