/*
 * Drives a developer tool that runs an empty-folder scan and fills external storage with test
 * folders named after stored records. onTakeView must come first, because it creates the Handler
 * that onDropView clears and that the seeding thread posts to. onScanStart launches an
 * EmptyFolderScanTask whose callbacks pass the current task id and a count to the view.
 * onScanFinish reads three groups of records from PdbManager on a worker thread, creates a folder
 * holding a 10 MB file for each record, and then posts showScanStart back through the handler. The
 * volatile cancelled flag, set in onDropView, ends the seeding loops early.
 */
package com.jalmetix.boost.mireria.ui.presenter;

import android.os.Environment;
import android.os.Handler;

import app.util.CommonUtils;
import app.mireria.model.MireRiaSummary;
import app.mireria.scan.PdbManager;
import app.mireria.appname.EmptyFolderScanTask;
import app.mireria.ui.contract.JunkScanView;
import app.mireria.ui.contract.ScanProgressView;
import app.mireria.util.MireRiaUtil;
import app.core.Logger;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class MireRiaDeveloperPresenter extends BasePresenter<ScanProgressView> implements JunkScanView {
    public static final Logger log = Logger.forClass(MireRiaDeveloperPresenter.class);

    /**
     * It is written on the thread that drops the view and read by the seeding thread, hence
     * volatile. Nothing resets it, so after a drop every later seeding loop breaks before its
     * first write.
     */
    public volatile boolean cancelled = false;

    public EmptyFolderScanTask task;
    public Handler handler;

    public MireRiaDeveloperPresenter() {

    }

    @Override
    public void onTakeView(ScanProgressView view) {
        createHandler();
    }

    public void createHandler() {
        // new Handler() binds to the calling thread's looper, so posts from worker threads run
        // there. onDropView and onScanFinish both use this handler without a null check.
        handler = new Handler();
    }

    @Override
    public void onScanStart() {
        if (view == null) {
            return;
        }

        task = new EmptyFolderScanTask();
        task.callback = listener;
        TaskExecutor.execute(task, new Void[0]);
    }

    @Override
    public void onDropView() {
        cancelled = true;

        // Removes a pending showScanStart post so it does not run after the view is gone.
        handler.removeCallbacksAndMessages(null);

        if (task != null) {
            // The field is cleared before cancelling, so the task no longer holds a reference back
            // to this presenter's listener.
            task.callback = null;
            task.cancel(true);
            task = null;
        }
    }

    @Override
    public void onScanFinish() {
        final ScanProgressView view = this.view;
        if (view == null) {
            return;
        }

        // The manager is obtained on the calling thread; only the record queries and file writes
        // run on the worker.
        final PdbManager pdbManager = PdbManager.getInstance(view.getContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each group writes at most maxRetry + 1 files. The check runs before every write
                // and breaks only once count exceeds 1000, so writes continue until count reaches
                // 1001. limitCount asks for 2000 records, leaving room for records that are
                // skipped or whose folder already exists.
                final int maxRetry = 1000;
                final int limitCount = (maxRetry * 2);

                List<MireRiaSummary> records = pdbManager.getRecords(2, limitCount);
                if (!CommonUtils.isEmptyCollection(records)) {
                    int count = 0;

                    for (MireRiaSummary record : records) {
                        // cancelled is checked before each record, so a dropped view stops seeding
                        // after at most one more file write per group.
                        if (count > maxRetry || cancelled) {
                            break;
                        }

                        if (createLogFile(MireRiaDeveloperPresenter.this, record)) {
                            count++;
                        }
                    }
                }

                // The same pass runs for the records queried with 1, and each group keeps its own
                // count.
                records = pdbManager.getRecords(1, limitCount);
                if (!CommonUtils.isEmptyCollection(records)) {
                    int count = 0;

                    for (MireRiaSummary record : records) {
                        if (count > maxRetry || cancelled) {
                            break;
                        }

                        if (createLogFile(MireRiaDeveloperPresenter.this, record)) {
                            count++;
                        }
                    }
                }

                records = pdbManager.getRecords(3, limitCount);
                if (!CommonUtils.isEmptyCollection(records)) {
                    int count = 0;

                    for (MireRiaSummary record : records) {
                        if (count > maxRetry || cancelled) {
                            break;
                        }

                        if (createLogFile(MireRiaDeveloperPresenter.this, record)) {
                            count++;
                        }
                    }
                }

                // This runs after all three groups, including when they were cut short by
                // cancellation. The view recheck covers a drop that happens between the post and
                // the run.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ScanProgressView view = MireRiaDeveloperPresenter.this.view;
                        if (view == null) {
                            return;
                        }

                        view.showScanStart();
                    }
                });
            }
        }).start();
    }

    // Creates the record's folder on external storage with a 10 MB test file; true when written
    public static boolean createLogFile(MireRiaDeveloperPresenter presenter, MireRiaSummary record) {
        // Records whose title the util flags are skipped and do not count toward the group limit.
        if (MireRiaUtil.isPartDirFormat(record.title)) {
            return false;
        }

        File root = Environment.getExternalStorageDirectory();
        File directory = new File(root, record.title);
        // Files are written only into a folder this call created. An existing folder or a failed
        // mkdirs returns false, so a rerun never touches earlier files.
        if (!directory.exists() && directory.mkdirs()) {
            File file = new File(directory, "test.log");
            RandomAccessFile rAccessFile = null;
            try {
                // 10 * 1024 * 1024 = 10,485,760 bytes.
                final long size = 10 * 1024 * 1024;

                rAccessFile = new RandomAccessFile(file, "rw");
                // setLength extends the file to the full size without writing data; the contents
                // of the extended part are not defined.
                rAccessFile.setLength(size);

                return true;
            } catch (IOException e) {
                // After a failed write the created folder stays in place, and the call returns
                // false.
                log.error(e);
            } finally {
                if (rAccessFile != null) {
                    try {
                        rAccessFile.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return false;
    }

    public EmptyFolderScanTask.EmptyFolderCallback listener = new EmptyFolderScanTask.EmptyFolderCallback() {
        @Override
        public void onScan(String taskId) {
            ScanProgressView view = MireRiaDeveloperPresenter.this.view;
            if (view == null) {
                return;
            }

            view.setCurrentPath(taskId);
        }

        @Override
        public void onResult(int deleted) {
            ScanProgressView view = MireRiaDeveloperPresenter.this.view;
            if (view == null) {
                return;
            }

            view.showProgress(deleted);
        }
    };
}
