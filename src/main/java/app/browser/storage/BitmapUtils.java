/*
 * Encodes a Bitmap as PNG into an in-memory byte array and returns it, or returns null if closing
 * the stream throws.
 */
package app.browser.storage;

import android.graphics.Bitmap;

import app.core.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {
    static {
        Logger.getLogger(BitmapUtils.class.getSimpleName());
    }

    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] bytes = outputStream.toByteArray();
        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            bytes = null;
        }
        return bytes;
    }
}
