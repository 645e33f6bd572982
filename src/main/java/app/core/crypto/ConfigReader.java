package app.core.crypto;

import android.text.TextUtils;

import app.core.Logger;
import app.util4.HexUtils;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES helper for the small secrets the app keeps in its preferences (the app lock's security
 * answer). Values are stored as upper-case hex (HexUtils.toHex) of "DES" (DES/ECB/PKCS5Padding)
 * cipher text, which is how SecurityQuestionSaveClickListener writes them.
 *
 * A key is built from the first 8 bytes of the UTF-8 key text. Without a key text (null or empty)
 * {@link #DEFAULT_KEY} is used, so a value encrypted with loadKey(null) is read back with
 * decrypt(null, value).
 */
public class ConfigReader {

    public static final Logger LOG = Logger.forClass(ConfigReader.class);

    /**
     * The key used when a caller has none.
     */
    public static final String DEFAULT_KEY = "ConfigReader";

    /**
     * Builds the DES key for the given key text; null when it cannot be built.
     */
    public static Key loadKey(String keyText) {
        if (TextUtils.isEmpty(keyText)) {
            keyText = DEFAULT_KEY;
        }
        try {
            DESKeySpec keySpec = new DESKeySpec(keyText.getBytes(StandardCharsets.UTF_8));
            return SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
        } catch (Exception e) {
            LOG.e("Failed to load key", e);
            return null;
        }
    }

    /**
     * Decrypts hex cipher text with the key built from keyText. Returns null when the value is
     * empty or cannot be decrypted with that key.
     */
    public static String decrypt(String keyText, String encryptedHex) {
        if (TextUtils.isEmpty(encryptedHex)) {
            return null;
        }
        Key key = loadKey(keyText);
        if (key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decrypted = cipher.doFinal(HexUtils.hexToBytes(encryptedHex));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LOG.e("Failed to decrypt", e);
            return null;
        }
    }
}
