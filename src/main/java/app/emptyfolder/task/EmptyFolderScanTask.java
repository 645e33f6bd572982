/*
 * Finds empty folders on primary external storage through EmptyFolderScanner. It also scans the SD
 * card when the preference allows it and an SD card path is known. The inner ScanCallback connects
 * the scanner to this task: it passes cancellation in and sends each found count out as progress.
 * onPrepare records the start time that doWork uses to stretch the scan to at least four seconds,
 * and onResult hands the collected list to the listener.
 */
package app.emptyfolder.task;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.core.Logger;
import app.task.ManagedAsyncTask;
import app.emptyfolder.EmptyFolderPrefs;
import app.emptyfolder.model.EmptyFolderItem;
import app.emptyfolder.scan.EmptyFolderScanner;
import app.emptyfolder.scan.ScanCallback;
import app.storage.SdcardDocumentUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmptyFolderScanTask extends ManagedAsyncTask<Void, Integer, List<EmptyFolderItem>> {
    public interface ScanListener {
        void onFindEmptyFolderStart(String taskId);

        void onFindEmptyFolderProgress(int foundCount);

        void onFindEmptyFolderFinished(List<EmptyFolderItem> emptyFolders);
    }

    public static final Logger LOG = Logger.getLogger(EmptyFolderScanTask.class);

    public EmptyFolderScanner scanner;
    public long startTime;
    /**
     * Because the recursive scan checks cancellation here, a cancelled task stops early and
     * returns only the folders found so far.
     */
    public final ScanCallback callback = new ScanCallback() {
        @Override
        public boolean isCancelled() {
            return EmptyFolderScanTask.this.isCancelled();
        }

        @Override
        public void onEmptyFolderFound(int foundCount) {
            reportProgress(EmptyFolderScanTask.this, new Integer[]{foundCount});
        }
    };
    public EmptyFolderScanTask.ScanListener listener;

    public EmptyFolderScanTask(Context context) {
        scanner = new EmptyFolderScanner(context);
    }

    public static void reportProgress(EmptyFolderScanTask task, Integer[] value) {
        task.publishProgress(value);
    }

    @Override
    public List<EmptyFolderItem> doWork(Void... voids) {
        ArrayList<EmptyFolderItem> emptyFolders = new ArrayList<>();
        scanner.scanFolder(Environment.getExternalStorageDirectory(), false, emptyFolders, callback);
        // The SD card is scanned only when this flag is true (it defaults to false) and the path
        // is non-empty. Items found there are marked as needing the document API.
        if (EmptyFolderPrefs.prefs.getBoolean(scanner.context, "need_to_scan_sd_folder", false)
                && !TextUtils.isEmpty(SdcardDocumentUtils.getSdcardPath())) {
            scanner.scanFolder(new File(SdcardDocumentUtils.getSdcardPath()), true, emptyFolders, callback);
        }
        long endTime = System.currentTimeMillis();
        long timeDeltaMillis = endTime - startTime;
        // Keep the scan running for at least 4 seconds
        if (startTime < endTime) {
            if (timeDeltaMillis < 4000) {
                try {
                    Thread.sleep(4000 - timeDeltaMillis);
                } catch (InterruptedException e) {
                    LOG.error(e);
                }
            }
        }
        return emptyFolders;
    }

    @Override
    public void onPrepare() {
        if (listener != null) {
            listener.onFindEmptyFolderStart(taskId);
        }
        // The start time is set after the start callback, so time spent in that listener does not
        // count toward the four seconds.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        if (listener != null) {
            // Only the first value is read, because each publish carries a single count.
            listener.onFindEmptyFolderProgress(values[0]);
        }
    }

    @Override
    public void onResult(List<EmptyFolderItem> emptyFolders) {
        if (listener != null) {
            listener.onFindEmptyFolderFinished(emptyFolders);
        }
    }
}
