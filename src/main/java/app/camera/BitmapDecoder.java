package app.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.core.Logger;
import app.util2.ImageUtils;

/**
 * A helper class that decodes a sampled picture for BreakInAlert.
 */

public class BitmapDecoder {

    public static final Logger LOG = Logger.forClass(BitmapDecoder.class);

    /**
     * Returns null when decoding fails, runs out of memory, or data is null. width * height is
     * passed as one value, for example 1000 * 720 = 720000.
     */
    public static Bitmap decodeSampledBitmap(byte[] data, int width, int height) {
        Bitmap bMap = null;
        try {
            // 首先，我们将获取位图的大小而不将其放入内存中。
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass reads the image size without allocating any pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            // 然后，计算出 inSampleSize。
            options.inSampleSize = ImageUtils.calculateInSampleSize(options, -1, width * height);

            // 计算出了SampleSize，现在按照“inSampleSize”解码真实的位图
            options.inJustDecodeBounds = false;

            bMap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

        } catch (OutOfMemoryError memoryError) {
            LOG.error("Out of memory when generate drawable from uri", memoryError);
        } catch (Exception e) {
            LOG.debug(e.getMessage());
        }

        return bMap;
    }
}
