/*
 * Builds a lowercase hash string from the app's own signing certificate, or null if any step
 * fails. gs reads the first signature of the app's package and XORs each byte with the repeating
 * mask. It joins the decimal text of those values into one string and passes that string to
 * ConfigReader.hashString.
 */
package com.jalmetix.boost.frame;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.core.Logger;
import app.common.core.util.ConfigReader;

public class CU
{
    public static final Logger logger = Logger.createLogger(CU.class);

    public static String gs(Context context)
    {
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);

            // XOR mask applied to the signature bytes before hashing (placeholder value)
            byte[] bytes = new byte[]{0x00, 0x00, 0x00, 0x00};
            byte[] signatureBytes = packageInfo.signatures[0].toByteArray();

            StringBuilder stringBuilder = new StringBuilder(signatureBytes.length);
            // Byte i is masked by the mask entry at i modulo the mask length. The int result, from
            // -128 to 127, is appended as decimal digits with no separator; a byte of 5 with a
            // mask entry of 3 appends "6".
            for (int i = 0; i < signatureBytes.length; i++)
            {
                stringBuilder.append(signatureBytes[i] ^ bytes[i % bytes.length]);
            }

            String hexString = ConfigReader.hashString(stringBuilder.toString());
            // A null hash also makes the method return null.
            if (hexString != null)
            {
                return hexString.toLowerCase();
            }
        }
        catch (Exception e)
        {
            // Any failure, including a missing package or an empty signature array, is logged and
            // the method falls through to return null.
            logger.error(e);
        }

        return null;
    }
}
