/*
 * Reads the app's own signing certificates from the PackageManager and turns each into a
 * colon-separated uppercase hex digest, caching the list per hash type in a static map.
 * getSha1Signature and getSha256Signature take the first entry, or return an empty string when
 * there is none.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import app.core.Logger;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("WeakerAccess")
public class SignatureHelper {

    public static final Logger logger = Logger.fromTag("AppSigning");

    public static String getSha1Signature(Context context) {
        ArrayList<String> signSHA1 = SignatureHelper.getSignatureHashes(context, "SHA1");
        if (signSHA1 == null || signSHA1.size() == 0) {
            return "";
        }

        String signature = signSHA1.get(0);
        return signature;
    }

    public static String getSha256Signature(Context context) {
        ArrayList<String> signSHA256 = SignatureHelper.getSignatureHashes(context, "SHA256");
        if (signSHA256 == null || signSHA256.size() == 0) {
            return "";
        }
        return signSHA256.get(0);
    }

    public static HashMap<String, ArrayList<String>> signatureCache = new HashMap<>();

    public static ArrayList<String> getSignatureHashes(Context context, String hashType) {
        if (context == null) {
            return null;
        }
        String packageName = context.getPackageName();
        if (packageName == null) {
            return null;
        }

        // The cache key is only the hash type; any stored list, even an empty one from a failed
        // lookup, is returned without querying again.
        if (signatureCache.get(hashType) != null) {
            return signatureCache.get(hashType);
        }

        Signature[] signatures = null;
        ArrayList<String> hashResult = new ArrayList<>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            signatures = info.signatures;
        } catch (Exception e) {
            logger.error(e);
        }

        try {
            // If the package lookup failed, signatures is still null, so iterating it throws and
            // the catch logs it, leaving the list empty. A hash type other than MD5, SHA1 or
            // SHA256 adds "error!" for each signature.
            for (Signature sign : signatures) {
                String hash = "error!";
                if ("MD5".equals(hashType)) {
                    hash = hashSignature(sign, "MD5");
                } else if ("SHA1".equals(hashType)) {
                    hash = hashSignature(sign, "SHA1");
                } else if ("SHA256".equals(hashType)) {
                    hash = hashSignature(sign, "SHA256");
                }
                hashResult.add(hash);
            }
        } catch (Exception e) {
            logger.error(e);
        }
        signatureCache.put(hashType, hashResult);
        return hashResult;
    }

    public static String hashSignature(Signature sig, String hashType) {
        byte[] signature = sig.toByteArray();
        try {
            MessageDigest md = MessageDigest.getInstance(hashType);
            if (md != null) {
                byte[] digest = md.digest(signature);
                StringBuilder hexString = new StringBuilder();
                for (byte aDigest : digest) {
                    // Adding 0x100 forces three hex digits, so the substring always yields two:
                    // byte 0x0A gives "10a", then "0A"; byte -1 is masked to 0xFF, giving "1ff",
                    // then "FF".
                    hexString.append(Integer.toHexString(0x0100 + (aDigest & 0x00FF))
                            .substring(1, 3).toUpperCase());
                    hexString.append(":");
                }
                // Drops the trailing colon. An unknown algorithm name throws, the exception is
                // logged, and the method returns "error!".
                return hexString.substring(0, hexString.length() - 1).toString();
            }
        } catch (Exception e) {
            logger.error(e);
        }
        return "error!";
    }
}
