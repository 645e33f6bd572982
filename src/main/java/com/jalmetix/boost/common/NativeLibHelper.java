/*
 * Turns a Base64 string into text. decodeBase64Text decodes it without padding or line wrapping
 * and passes the bytes with their length to func1, which hands them to FancyCleanNative.func1. It
 * then reads the result as UTF-8.
 */
package com.jalmetix.boost.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.core.Logger;

import java.io.UnsupportedEncodingException;

public class NativeLibHelper {
    public static final Logger LOG;

    static {
        // The native library "fancyclean" is not shipped; FancyCleanNative stands in for it.
        LOG = Logger.forClass(NativeLibHelper.class);
    }

    public static String decodeBase64Text(Context context, String encodedText) {
        // A null or empty input, a null context or a null result from func1 all give null.
        if (TextUtils.isEmpty(encodedText)) {
            return null;
        }

        byte[] encodeBytes = Base64.decode(encodedText, Base64.NO_PADDING | Base64.NO_WRAP);
        String originString = null;
        if (context != null && encodeBytes != null) {
            byte[] originBytes = func1(context, encodeBytes, encodeBytes.length);
            if (originBytes != null) {
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch only logs.
                    originString = new String(originBytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    LOG.error(e);
                }
            }
        }
        return originString;
    }

    public static byte[] func1(Context context, byte[] srcBytes, int size) {
        return FancyCleanNative.func1(context, srcBytes, size);
    }
}
