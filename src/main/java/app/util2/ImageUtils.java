/*
 * Bitmap helpers for image files: decoding an image downsampled toward a target size and turned
 * upright by its EXIF orientation, computing a decode sample size from side and pixel limits,
 * rotating or mirroring a bitmap, and reading the EXIF capture time. The methods share nothing but
 * the logger and can be called in any order.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import app.core.Logger;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ImageUtils {

    public static final Logger logger = Logger.fromClass(ImageUtils.class);

    /**
     * Decodes the image file scaled down to about the given size and applies its EXIF rotation.
     *
     * @param imageFile the image file
     * @param width     target image width
     * @param height    target image height
     * @param original  return the rotated bitmap without scaling it to the target size
     * @return the decoded bitmap, or null if it can't be decoded
     */
    public static Bitmap decodeScaledBitmap(File imageFile, int width, int height, boolean original) {
        // Decode image size.
        BitmapFactory.Options o = new BitmapFactory.Options();

        // Don't decode bitmap, only size.
        o.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), o);

        // Set inSampleSize.
        int originalHeight = o.outHeight;
        int originalWidth = o.outWidth;
        int inSampleSize = 1;
        // Uses the smaller of the rounded height and width ratios so neither side ends far below
        // the target. Example: 4000×3000 for a 1000×1000 target gives ratios 3 and 4, so 3; the
        // decoder rounds that down to a power of two and decodes 2000×1500. Images already within
        // the target keep 1.
        if (originalHeight > height || originalWidth > width) {
            int heightRatio = Math.round((float) originalHeight / (float) height);
            int widthRatio = Math.round((float) originalWidth / (float) width);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        o.inSampleSize = inSampleSize;

        // Decode bitmap with inSampleSize set
        o.inJustDecodeBounds = false;
        Bitmap bitmap;
        try {
            // Running out of memory on a large image returns null, the same as an undecodable
            // file.
            bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), o);
        } catch (OutOfMemoryError oom) {
            logger.error(oom);
            return null;
        }
        if (bitmap == null) {
            return null;
        }

        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());

            // If EXIF can't be read, the orientation stays normal and the bitmap isn't rotated;
            // mirrored and transposed orientations also fall through unchanged.
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException e) {
            logger.error(e);
        }

        Bitmap rotatedBitmap = bitmap;
        // Do EXIF rotation to keep the right orientation.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_ROTATE_270:
                // Each rotation is about the origin, then translated back into positive
                // coordinates before the new bitmap is built.
                Matrix matrix = new Matrix();
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90f, 0f, 0f);
                    matrix.postTranslate(-bitmap.getHeight(), 0);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180f, 0f, 0f);
                    matrix.postTranslate(-bitmap.getWidth(), -bitmap.getHeight());
                } else {
                    matrix.postRotate(270f, 0f, 0f);
                    matrix.postTranslate(0, -bitmap.getWidth());
                }
                rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                        false);
                break;
        }
        // createBitmap can hand back the source itself, so the decoded bitmap is recycled only
        // when a separate rotated copy exists.
        if (rotatedBitmap != bitmap) {
            bitmap.recycle();
        }

        // Do original or scale down the bitmap
        if (original) {
            return rotatedBitmap;
        } else {
            // Stretches to exactly width × height, so the aspect ratio is not kept; the identity
            // check again avoids recycling the bitmap being returned.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(rotatedBitmap, width, height, false);
            if (rotatedBitmap != scaledBitmap) {
                rotatedBitmap.recycle();
            }
            return scaledBitmap;
        }
    }

    /**
     * Uses the pixel-budget size unless a minimum side is given and its size is at least as large,
     * so with both limits the larger wins; -1 means no limit, and both -1 gives 1. Up to 8 the
     * value is rounded up to a power of two, above 8 up to a multiple of 8. Example: 4000×3000
     * with a 1,000,000-pixel budget gives ceil(√12)=4, so 4; a raw value of 10 becomes 16.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int sizeMaxPixel = maxNumOfPixels == -1 ? 1 : (int) Math
                .ceil(Math.sqrt(w * h / maxNumOfPixels));
        int sizeMinSide = minSideLength == -1 ? 128 : (int) Math.min(
                Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (sizeMinSide >= sizeMaxPixel) {
            if (maxNumOfPixels == -1 && minSideLength == -1) {
                sizeMaxPixel = 1;
            } else if (minSideLength != -1) {
                sizeMaxPixel = sizeMinSide;
            }
        }

        int sampleSize = 1;
        if (sizeMaxPixel <= 8) {
            while (sampleSize < sizeMaxPixel) {
                sampleSize <<= 1;
            }
        } else {
            sampleSize = 8 * ((sizeMaxPixel + 7) / 8);
        }

        return sampleSize;
    }

    /**
     * Rotates by angle and, when filter is true, also mirrors the result horizontally; bilinear
     * filtering is always on. The source is left as is, so the caller owns both bitmaps.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle, boolean filter) {
        Bitmap rotated = source;
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        // Mirror horizontally
        if (filter) {
            matrix.postScale(-1f, 1f);
        }
        rotated = Bitmap.createBitmap(rotated, 0, 0, rotated.getWidth(), rotated.getHeight(), matrix, true);
        return rotated;
    }

    /**
     * Parses the EXIF DateTime tag in the default time zone and returns epoch milliseconds; a
     * missing tag, unreadable file or unparsable value gives 0.
     */
    public static long getExifDateTime(File imageFile) {
        try {
            final SimpleDateFormat sdfExifTime = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            ExifInterface exifInterface = new ExifInterface(imageFile.getAbsolutePath());
            String dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            if (dateTime != null) {
                return sdfExifTime.parse(dateTime).getTime();
            }
        } catch (IOException e) {
            logger.error(e);
        } catch (ParseException e) {
            logger.warn(e.getMessage());
        }
        return 0;
    }
}
