/*
 * Scans JPEG and PNG images under external storage page by page, hashes a small thumbnail of each,
 * decides which photos count as similar, and scores the sharpness of grouped photos. loadPhotos
 * fills a list from MediaStore 500 rows at a time, resuming after the last id it saw.
 * ComputeHashTask decodes a thumbnail bounded by 128x128 and stores its perceptual hash, and
 * isSimilar compares two hashes with a limit that loosens as the time gap shrinks. SharpnessTask
 * reads that same thumbnail, so it must run only after the photo's hash task has set it. Both
 * tasks reach the outside through the listener, which must be a FindSimilarPhotosTask.ScanCallback
 * for the casts to succeed.
 */
package app.alvavel.engine;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.core.Logger;
import app.core.SharedInstance;
import app.core.TaskRunner;
import app.photo.task.FindSimilarPhotosTask;
import app.alvavel.model.PhotoGroup;
import app.alvavel.model.PhotoItem;
import app.util.MediaFileUtils;
import app.util2.ImageUtils;

import com.jalmetix.boost.alvavel.ui.presenter.AlvaVelMainPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class AlvaVelScanner {
    public static final Logger logger = Logger.createLogger(AlvaVelScanner.class);
    public Context context;
    /**
     * Runs SharpnessTask jobs; GroupingTask checks isShutdown before each submit.
     */
    public ExecutorService executor;
    /**
     * Groups found so far; GroupingTask adds to and re-sorts this list and publishes copies of it.
     */
    public List<PhotoGroup> groups;
    public ScanListener listener;
    /**
     * Hashed photos not yet in any group; GroupingTask removes them as they join a new group.
     */
    public List<PhotoItem> photos;
    public AtomicBoolean running;
    /**
     * Sum of File.length of every photo placed in a group.
     */
    public long totalSize;

    /**
     * Receives progress counts and a finish signal; scanner code casts it to
     * FindSimilarPhotosTask.ScanCallback to reach the running task.
     */
    public interface ScanListener {
        void onProgress(int currentCount, int totalCount);

        void onFinish();
    }

    /**
     * One unit of work per photo, made by GroupingTask.nextTask; GroupingTask.finishTask then
     * reads the hash it leaves on the photo.
     */
    public class ComputeHashTask extends TaskRunner.Task {
        public PhotoItem photo;

        public ComputeHashTask(PhotoItem photo) {
            this.photo = photo;
        }

        @Override
        public void execute() {
            // An out-of-memory error while decoding is logged and leaves the photo with no
            // thumbnail and no hash, so hammingDistance later returns -1 and isSimilar matches it
            // to nothing.
            try {
                this.photo.thumbnail = ImageUtils.decodeScaledBitmap(this.photo.file, 128, 128, true);
            } catch (OutOfMemoryError e) {
                if (SharedInstance.getInstance() == null) {
                    throw null;
                }
                logger.logException(e);
                return;
            }
            // A null thumbnail also leaves thumbnailData unset, with the same never-similar
            // outcome.
            if (this.photo.thumbnail == null) {
                logger.error("BitmapToolkit.resizeBitmapFile return null");
            } else {
                this.photo.thumbnailData = PerceptualHash.computeHash(this.photo.thumbnail);
            }
        }
    }

    /**
     * Result of one loadPhotos call: lastId is where the next call resumes, and hasMore is true
     * whenever the query returned at least one row.
     */
    public class PhotoPage {
        public int lastId;
        public boolean hasMore;

        public PhotoPage() {
            this.hasMore = false;
        }
    }

    /**
     * Pairs a group list with the total size of the photos in it.
     */
    public static class ScanResult {
        public List<PhotoGroup> groups;
        public long totalSize;

        public ScanResult(List<PhotoGroup> groups, long totalSize) {
            this.groups = groups;
            this.totalSize = totalSize;
        }
    }

    /**
     * Scores sharpness as the variance of a Laplacian edge image and stores it in the photo's
     * clarity; more edge contrast gives a higher score.
     */
    public class SharpnessTask implements Runnable {
        public PhotoItem photo;

        public SharpnessTask(PhotoItem photo) {
            this.photo = photo;
        }

        @Override
        public void run() {
            Bitmap image = this.photo.thumbnail;
            int oldHeight = image.getHeight();
            int oldWidth = image.getWidth();
            // Shrinks the thumbnail so its shorter side becomes 8 pixels, using the larger of the
            // two ratios; for example 128x96 gives max(8/128, 8/96) = 0.0833, roughly 11x8. An
            // image with either side at 8 or less is used as is.
            if (oldHeight > 8 && oldWidth > 8) {
                Matrix size = new Matrix();
                float ratio = Math.max(8.0f / ((float) image.getWidth()), 8.0f / ((float) image.getHeight()));
                size.setScale(ratio, ratio);
                image = Bitmap.createBitmap(image, 0, 0, oldWidth, oldHeight, size, false);
            }
            int w = image.getWidth();
            int h = image.getHeight();
            int[] gray = new int[(w * h)];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int pixel = image.getPixel(x, y);
                    // Luma with weights 0.3 red, 0.59 green and 0.11 blue; the gray is copied into
                    // all three channels with full alpha, so later reads take it back with & 255.
                    int value = (int) ((((double) (pixel & 255)) * 0.11d) + ((((double) ((pixel >> 8) & 255)) * 0.59d) + (((double) ((pixel >> 16) & 255)) * 0.3d)));
                    gray[(y * w) + x] = -16777216 | (value << 16) | (value << 8) | value;
                }
            }
            int w2 = image.getWidth();
            int h2 = image.getHeight();
            int[] edge = new int[(w2 * h2)];
            // Laplacian kernel for edge detection
            int[] filter = {0, -1, 0, -1, 4, -1, 0, -1, 0};
            int topLeft = filter[0];
            int top = filter[1];
            int topRight = filter[2];
            int left = filter[3];
            int center = filter[4];
            int right = filter[5];
            int bottomLeft = filter[6];
            int bottom = filter[7];
            int bottomRight = filter[8];
            // Border pixels are skipped and stay 0 in edge, yet still count in the mean and
            // variance below; in an 11x8 image only 54 of 88 cells get a response.
            int y2 = 1;
            while (y2 < h2 - 1) {
                int rowIndex = w2 * y2;
                int x2 = 1;
                while (x2 < w2 - 1) {
                    int val = (topLeft * (gray[((rowIndex - w2) + x2) - 1] & 255)) + (top * (gray[(rowIndex - w2) + x2] & 255)) + (topRight * (gray[((rowIndex - w2) + x2) + 1] & 255)) + (left * (gray[(rowIndex + x2) - 1] & 255)) + (center * (gray[rowIndex + x2] & 255)) + (right * (gray[(rowIndex + x2) + 1] & 255)) + (bottomLeft * (gray[((rowIndex + w2) + x2) - 1] & 255)) + (bottom * (gray[(rowIndex + w2) + x2] & 255)) + (bottomRight * (gray[((rowIndex + w2) + x2) + 1] & 255));
                    // Clamps the response to 0..255, so negative responses count as 0.
                    if (val > 255) {
                        edge[rowIndex + x2] = 255;
                    } else if (val < 0) {
                        edge[rowIndex + x2] = 0;
                    } else {
                        edge[rowIndex + x2] = val;
                    }
                    x2++;
                }
                y2++;
            }
            double sum = 0.0d;
            for (int pixel2 : edge) {
                sum += (double) pixel2;
            }
            double avg = sum / ((double) edge.length);
            double variance = 0.0d;
            for (int i = 0; i < edge.length; i++) {
                variance += (((double) edge[i]) - avg) * (((double) edge[i]) - avg);
            }
            // Population variance of the edge values, truncated to int when stored.
            double clarity = variance / ((double) edge.length);
            // Recycles only the scaled copy, leaving the photo's thumbnail intact.
            if (image != this.photo.thumbnail) {
                image.recycle();
            }
            this.photo.clarity = (int) clarity;
            // Tells the presenter that a clarity value changed by emitting an update flagged
            // sharpnessUpdate with no groups; the casts assume the find listener is an
            // AlvaVelMainPresenter.ResultListener.
            FindSimilarPhotosTask.FindListener findListener = ((FindSimilarPhotosTask.ScanCallback) listener).task.listener;
            if (findListener != null) {
                AlvaVelMainPresenter.ResultListener resultListener = (AlvaVelMainPresenter.ResultListener) findListener;
                AlvaVelMainPresenter.ScanUpdate update = resultListener.presenter.new ScanUpdate();
                update.sharpnessUpdate = true;
                resultListener.presenter.scanUpdateEmitter.emit(update);
            }
        }
    }

    /**
     * Stores the application context rather than the given one; starts with no groups, no photos,
     * running false and a zero total.
     */
    public AlvaVelScanner(Context context, ScanListener listener) {
        this.totalSize = 0;
        this.context = context.getApplicationContext();
        this.groups = new ArrayList<>();
        this.photos = new ArrayList<>();
        this.running = new AtomicBoolean(false);
        this.listener = listener;
    }

    /**
     * Two photos are compared only when their dateTime values differ by less than 90000; the
     * allowed Hamming distance out of 64 bits then shrinks with the gap: under 1000 allows 24,
     * under 2000 allows 20, under 3000 allows 18, otherwise 16. For example, a gap of 1500 with
     * distance 19 is similar, but with distance 21 it is not.
     */
    public final boolean isSimilar(PhotoItem photo1, PhotoItem photo2) {
        long duration = Math.abs(photo1.dateTime - photo2.dateTime);
        if (duration >= 90000) {
            return false;
        }
        int dist = PerceptualHash.hammingDistance(photo1.thumbnailData, photo2.thumbnailData);
        // A negative distance means a missing or mismatched hash, which is never similar.
        if (dist < 0) {
            return false;
        }
        boolean similar = false;
        if (duration < 1000) {
            similar = dist <= 24;
        } else if (duration < 2000) {
            similar = dist <= 20;
        } else if (duration < 3000) {
            similar = dist <= 18;
        } else {
            similar = dist <= 16;
        }
        // On a match both photos' distance fields are overwritten, so each keeps the value from
        // its latest successful comparison.
        if (similar) {
            photo1.distance = dist;
            photo2.distance = dist;
        }
        return similar;
    }

    /**
     * Appends the next page of photos after lastId, up to 500 rows in _id order, restricted to
     * JPEG or PNG under the external storage directory. Rows with an empty path or a non-positive
     * EXIF date are skipped but still advance lastId.
     */
    public final PhotoPage loadPhotos(List<PhotoItem> photoList, int lastId) {
        PhotoItem p;
        Cursor cursor = null;
        PhotoPage ret = new PhotoPage();
        try {
            cursor = MediaFileUtils.queryPage(this.context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "width", "height"}, "_id > ? AND (mime_type = ? OR mime_type = ?) AND _data LIKE ?", new String[]{String.valueOf(lastId), "image/jpeg", "image/png", Environment.getExternalStorageDirectory().getAbsolutePath() + "/%"}, "_id LIMIT 500");
            if (cursor != null && cursor.moveToFirst()) {
                // hasMore is set once any row comes back, so a caller stops only after a page
                // returns no rows.
                ret.hasMore = true;
                int colId = cursor.getColumnIndex("_id");
                int colPath = cursor.getColumnIndex("_data");
                int colWidth = cursor.getColumnIndex("width");
                int colHeight = cursor.getColumnIndex("height");
                while (true) {
                    // lastId is updated before the cancel check, so a cancelled scan still reports
                    // the row it stopped at.
                    ret.lastId = cursor.getInt(colId);
                    String path = cursor.getString(colPath);
                    if (((FindSimilarPhotosTask.ScanCallback) this.listener).task.isCancelled()) {
                        break;
                    }
                    if (!TextUtils.isEmpty(path)) {
                        File f = new File(path);
                        long dateTime = ImageUtils.getExifDateTime(f);
                        // Only photos with a positive EXIF date are kept, since isSimilar compares
                        // dateTime values.
                        if (dateTime > 0) {
                            p = new PhotoItem(f);
                            p.size = f.length();
                            p.dateTime = dateTime;
                            p.width = cursor.getInt(colWidth);
                            p.height = cursor.getInt(colHeight);
                            photoList.add(p);
                        }
                    }
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } finally {
            // The cursor is closed even when the query or a read throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }
}
