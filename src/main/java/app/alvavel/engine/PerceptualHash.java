/*
 * Computes a 64-bit perceptual hash of a bitmap and counts the bits that differ between two
 * hashes. computeHash shrinks the image to 16x16 gray, takes a 2-D DCT and keeps one bit per
 * low-frequency coefficient. AlvaVelScanner.isSimilar checks hammingDistance results against its
 * thresholds.
 */
package app.alvavel.engine;

import android.graphics.Bitmap;

public class PerceptualHash {
    /**
     * DCT normalising factor per index: 1/sqrt(2) for index 0 and 1 for the rest.
     */
    public static double[] dctScales = new double[16];

    static {
        for (int i = 1; i < 16; i++) {
            dctScales[i] = 1.0d;
        }
        dctScales[0] = 1.0d / Math.sqrt(2.0d);
    }

    /**
     * Builds an 8-byte, 64-bit hash from the low-frequency 8x8 block of a 16x16 grayscale DCT. Bit
     * row * 8 + col is set when coefficient (row, col) is above the average, filled most
     * significant bit first.
     */
    public static byte[] computeHash(Bitmap bitmap) {
        // Scaling ignores the aspect ratio, so every input becomes exactly 16x16.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 16, 16, false);
        int width = scaled.getWidth();
        int height = scaled.getHeight();
        int[] pixels = new int[(width * height)];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = (y * width) + x;
                int pixel = scaled.getPixel(x, y);
                int blue = pixel & 255;
                int green = (pixel >> 8) & 255;
                int red = (pixel >> 16) & 255;
                int gray = (int) ((((double) blue) * 0.11d) + ((((double) green) * 0.59d) + (((double) red) * 0.3d)));
                pixels[index] = -16777216 | (gray << 16) | (gray << 8) | gray;
            }
        }
        // 16x16 discrete cosine transform of the gray image
        int[] dct = new int[256];
        for (int u = 0; u < 16; u++) {
            for (int v = 0; v < 16; v++) {
                double sum = 0.0d;
                for (int x = 0; x < 16; x++) {
                    for (int y = 0; y < 16; y++) {
                        double doubleSize = 16 * 2.0d;
                        double cosX = Math.cos(((x * 2) + 1) / doubleSize * u * Math.PI);
                        // pixels is read as x * 16 + y here, so x walks rows and y walks columns.
                        sum += Math.cos(((y * 2) + 1) / doubleSize * v * Math.PI) * cosX * pixels[(x * 16) + y];
                    }
                }
                double[] scales = dctScales;
                // Scaled by c(u) * c(v) / 4 and truncated to int.
                dct[(u * 16) + v] = (int) (scales[u] * scales[v] / 4.0d * sum);
            }
        }
        int total = 0;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                total += dct[(row * 16) + col];
            }
        }
        // The average leaves out dct[0], the DC term, and divides the other 63 values; dct[0]
        // still gets its own bit compared with that average.
        int average = (total - dct[0]) / 63;
        byte[] hash = new byte[8];
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                int bit = (row * 8) + col;
                if (dct[(row * 16) + col] > average) {
                    int byteIndex = bit / 8;
                    // Bit 0 is the top bit of byte 0; for example coefficient (2, 5) is bit 21,
                    // which sets mask 1 << 2 in byte 2.
                    hash[byteIndex] = (byte) ((1 << (7 - (bit % 8))) | hash[byteIndex]);
                }
            }
        }
        // Recycles the 16x16 copy only when createScaledBitmap returned a new bitmap.
        if (bitmap != scaled) {
            scaled.recycle();
        }
        return hash;
    }

    /**
     * Returns -1 for a null array or unequal lengths. Otherwise it counts the set bits of each
     * byte's XOR, clearing the lowest set bit each step; for example 0x0B ^ 0x01 = 0x0A counts 2.
     */
    public static int hammingDistance(byte[] first, byte[] second) {
        if (first == null || second == null || first.length != second.length) {
            return -1;
        }
        int distance = 0;
        for (int i = 0; i < first.length; i++) {
            int diff = (first[i] ^ second[i]) & 255;
            while (diff != 0) {
                diff &= diff - 1;
                distance++;
            }
        }
        return distance;
    }
}
