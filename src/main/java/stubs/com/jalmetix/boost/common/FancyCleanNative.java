/*
 * STAND-IN for the native library libfancyclean.so (loaded by NativeLibHelper as "fancyclean"), which is not in
 * the first commit and hides strings. Not the real library: only its one entry point, func1, which here hands
 * back the bytes it is given and decodes nothing. The junk-path rules shipped in raw/jp_20180921185809 are
 * therefore plain text (Base64 only, as NativeLibHelper.decodeBase64Text reads them).
 */
package com.jalmetix.boost.common;

import android.content.Context;

import java.util.Arrays;

public final class FancyCleanNative {

    public static byte[] func1(Context context, byte[] srcBytes, int size) {
        return Arrays.copyOf(srcBytes, size);
    }
}
