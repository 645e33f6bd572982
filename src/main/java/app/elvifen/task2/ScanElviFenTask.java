/*
 * Finds large files through the shared BigFileScanner and hands the sorted result to the scan
 * result view. The constructor makes sure the scanner singleton exists and keeps only the
 * application context. doWork turns fileType into a size threshold and timeRange into an age
 * threshold, then pages through queryFiles with a FoundFileCollector filling a single list.
 * onPrepare hides the loading indicator and onResult sorts and shows the list, both through the
 * presenter's ScanListener; both do nothing when the listener or the presenter's view is null.
 */
package app.elvifen.task2;

import android.annotation.SuppressLint;
import android.content.Context;

import app.elvifen.scan.BigFileScanner;
import app.elvifen.scan.FileTypeRegistry;
import app.main.core.bigfiles.ui.contract.ScanResultView;
import app.core.Logger;
import app.task.ManagedAsyncTask;
import app.util.ScanState;
import com.jalmetix.boost.elvifen.model.FileInfo;
import com.jalmetix.boost.elvifen.ui.presenter.ScanElviFenPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScanElviFenTask extends ManagedAsyncTask<Void, Void, List<FileInfo>> {
    public static final Logger logger = Logger.forClass(ScanElviFenTask.class);
    @SuppressLint("StaticFieldLeak")
    public Context context;
    public int fileType;
    public ScanTaskListener listener;
    public BigFileScanner scanner;
    public int timeRange;

    public interface ScanTaskListener {
    }

    public ScanElviFenTask(Context context, int fileType, int timeRange) {
        // Only the application context is kept, so the task does not hold on to an Activity.
        this.context = context.getApplicationContext();
        // Lazily create the shared scanner
        if (BigFileScanner.instance == null) {
            // The second null check inside the lock keeps two tasks built at the same time from
            // creating two scanners.
            synchronized (BigFileScanner.class) {
                if (BigFileScanner.instance == null) {
                    BigFileScanner.instance = new BigFileScanner(this.context.getApplicationContext());
                }
            }
        }
        this.scanner = BigFileScanner.instance;
        this.fileType = fileType;
        this.timeRange = timeRange;
    }

    @Override
    public void onPrepare() {
        if (this.listener != null) {
            // Only ScanElviFenPresenter.ScanListener is accepted; any other ScanTaskListener
            // implementation throws ClassCastException here.
            ScanElviFenPresenter.ScanListener scanListener = (ScanElviFenPresenter.ScanListener) this.listener;
            ScanElviFenPresenter.LOG.debug("==> onFindElviFenStart");
            ScanResultView view = (ScanResultView) scanListener.presenter.view;
            if (view == null) {
                return;
            }
            view.hideLoading();
        }
    }

    @Override
    public List<FileInfo> doWork(Void[] params) {
        List<FileInfo> items = new ArrayList();
        BigFileScanner scanner = this.scanner;
        Context context = this.context;
        // The minimum file size comes from the file type chosen by the caller.
        long sizeThreshold = FileTypeRegistry.getSizeThreshold(this.fileType);
        // Age limit in milliseconds for the selected time range
        long timeThreshold;
        // Case 0 gives 0, ranges 1 to 5 give growing limits, and any other value gives -1; how
        // those values are applied is decided inside queryFiles.
        switch (this.timeRange) {
            case 0:
                timeThreshold = 0;
                break;
            case 1:
                timeThreshold = 604800000;
                break;
            case 2:
                timeThreshold = 1814400000;
                break;
            case 3:
                timeThreshold = 7257600000L;
                break;
            case 4:
                timeThreshold = 14515200000L;
                break;
            case 5:
                timeThreshold = 31449600000L;
                break;
            default:
                timeThreshold = -1;
                break;
        }
        FoundFileCollector flc=new FoundFileCollector(this, items);
        // The first call passes 0 as the starting id, and each further call resumes from the
        // lastId of the previous state. For example, a page ending at id 120 with hasMore set
        // makes the next call pass 120, and the loop stops once hasMore is false.
        ScanState ss = scanner.queryFiles(context.getApplicationContext(), sizeThreshold, timeThreshold, 0, flc);

        while (ss.hasMore) {
            ss = scanner.queryFiles(context, sizeThreshold, timeThreshold, ss.lastId, flc);
        }
        return items;
    }

    @Override
    public void onResult(List<FileInfo> result) {
        if (this.listener != null) {
            ScanTaskListener listener = this.listener;
            ScanElviFenPresenter.ScanListener scanListener = (ScanElviFenPresenter.ScanListener) listener;
            ScanElviFenPresenter.LOG.debug("==> onFindElviFenComplete");
            ScanResultView view  = (ScanResultView) scanListener.presenter.view;
            if (view == null) {
                return;
            }
            // Sorts in place by FileInfo's natural ordering before display.
            Collections.sort(result);
            view.showFileList(result);
        }
    }

}
