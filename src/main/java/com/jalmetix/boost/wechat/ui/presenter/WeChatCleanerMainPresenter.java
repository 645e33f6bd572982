/*
 * Presenter for a messenger-storage cleaner screen that gates a background storage scan on storage
 * permissions. attachView creates and registers the permission manager, and showResult, onResume
 * and onDestroy all dereference it, so attachView must run first and none of those should run
 * after onDestroy. showResult either tells the view to start scanning or requests permissions, and
 * the listener forwards the grant outcome to the view. setOnCleanListener starts a JunkScanTask
 * only when the scanner records no earlier scan or one older than five minutes. The task rebuilds
 * the scanner singleton's shared directory list and totals junk and media group sizes into one
 * JunkGroup2.
 */
package com.jalmetix.boost.wechat.ui.presenter;

import android.Manifest;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Pair;

import app.StringResources;
import app.wechat.model.JunkGroup2;
import app.share.files.MediaFileScanner;
import app.wechat.cleaner.ui.CleanerView;
import app.wechat.cleaner.ui.WeChatCleanerView;
import app.whatsapp.model.MediaGroup;
import app.core.TaskExecutor;
import app.runtimepermission.RuntimePermissionManager;
import common.ui.mvp.presenter.BasePresenter;
import common.ui.mvp.view.BaseView;
import app.util4.TextFormats;
import common.text.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class WeChatCleanerMainPresenter extends BasePresenter implements WeChatCleanerView {

    public RuntimePermissionManager permissionHelper;
    public JunkScanTask scanTask;
    /**
     * Both permissions are always checked and requested as one set, so a partial grant still
     * counts as not granted.
     */
    public String[] storagePermissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * AsyncTask that reports scan start and completion to an optional callback on the UI thread.
     * Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so onScanComplete
     * never fires for a cancelled task.
     */
    public static class JunkScanTask extends AsyncTask<Void, Integer, JunkGroup2> {
        public interface ScanCallback {
            void onScanComplete(JunkGroup2 junkGroup2);

            void onScanStart();
        }

        public ScanCallback callback;

        public JunkScanTask(ScanCallback cb) {
            callback = cb;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ScanCallback scanCallback = callback;
            if (scanCallback != null) {
                scanCallback.onScanStart();
            }
        }

        @Override
        public JunkGroup2 doInBackground(Void[] params) {
            MediaFileScanner scanner = MediaFileScanner.getInstance();
            ArrayList<MediaGroup> mediaGroups = new ArrayList<>();
            JunkGroup2 result;
            // When external storage is not mounted, the result is empty, with zero sizes and an
            // empty media group list.
            if (!"mounted".equals(Environment.getExternalStorageState())) {
                result = new JunkGroup2(new ArrayList<>(), 0L, mediaGroups, 0L);
            } else {
                // The directory list lives on the shared scanner singleton and is cleared and
                // dropped here, so each scan rediscovers account folders instead of reusing the
                // previous scan's list.
                List<String> oldDirs = scanner.directories;
                if (oldDirs != null) {
                    oldDirs.clear();
                    scanner.directories = null;
                }
                if (scanner.directories == null) {
                    File rootDir = new File(StringUtils.concat(new StringBuilder(), MediaFileScanner.externalDataRoot, "/MicroMsg"));
                    if (rootDir.exists() && rootDir.isDirectory()) {
                        File[] children = rootDir.listFiles();
                        if (children != null) {
                            // Collect the sub-folders whose names are 32 characters long
                            for (File child : children) {
                                // Only children whose names are exactly 32 characters become scan
                                // roots; the list is created lazily, so it stays null when none
                                // match.
                                if (child != null && child.getName().length() == 32) {
                                    if (scanner.directories == null) {
                                        scanner.directories = new ArrayList<>();
                                    }
                                    scanner.directories.add(child.getAbsolutePath());
                                }
                            }
                        }
                    }
                }
                // A null list means the root was missing, was not a directory, could not be
                // listed, or had no matching child; each of these yields the same empty result as
                // unmounted storage.
                if (scanner.directories == null) {
                    result = new JunkGroup2(new ArrayList<>(), 0L, mediaGroups, 0L);
                } else {
                    ArrayList junkGroups = new ArrayList<>();
                    // scanFiles returns a pair of matched files and their byte total. The cache
                    // directory and every wxaCacheDirs entry are merged under code 6. For example,
                    // sizes 1000, 200 and 0 give one group of 1200 bytes.
                    Pair cacheResult = scanner.scanFiles(6, MediaFileScanner.cacheDir);
                    ArrayList cacheFiles = new ArrayList<>((Collection) cacheResult.first);
                    long cacheSize = (Long) cacheResult.second + 0L;
                    for (String path : MediaFileScanner.wxaCacheDirs) {
                        Pair pathResult = scanner.scanFiles(6, path);
                        cacheFiles.addAll((Collection) pathResult.first);
                        cacheSize += (Long) pathResult.second;
                    }
                    Collections.sort(cacheFiles);
                    long junkSize;
                    // A junk group is added only when its total is positive, so empty categories
                    // never appear in the junk list.
                    if (cacheSize > 0L) {
                        junkGroups.add(new MediaGroup(6, cacheFiles, cacheSize));
                        junkSize = cacheSize + 0L;
                    } else {
                        junkSize = 0L;
                    }
                    ArrayList tempFiles = new ArrayList<>();
                    long tempSize = 0L;
                    // Log directories are merged under code 8 in the same way, and their total is
                    // added to the running junk size.
                    for (String path : MediaFileScanner.logDirs) {
                        Pair pathResult = scanner.scanFiles(8, path);
                        tempFiles.addAll((Collection) pathResult.first);
                        tempSize += (Long) pathResult.second;
                    }
                    Collections.sort(tempFiles);
                    if (tempSize > 0L) {
                        junkGroups.add(new MediaGroup(8, tempFiles, tempSize));
                        junkSize += tempSize;
                    }
                    Pair junkResult = new Pair<>(junkGroups, junkSize);
                    // The grand total starts from the junk size; each collectCategory call appends
                    // its group to mediaGroups and returns the size it found.
                    long totalSize = (Long) junkResult.second + 0L;
                    totalSize = scanner.collectCategory(scanner.directories, 1, mediaGroups) + totalSize;
                    totalSize = scanner.collectCategory(scanner.directories, 2, mediaGroups) + totalSize;
                    totalSize = scanner.collectCategory(scanner.directories, 4, mediaGroups) + totalSize;
                    // Unlike the junk groups, the code 5 download group is always added, even when
                    // it is empty or zero bytes.
                    Pair fileResult = scanner.scanFiles(5, MediaFileScanner.downloadDir);
                    Collections.sort((List) fileResult.first);
                    MediaFileScanner.logger.debug(StringUtils.newBuilder("find ", 5, " size: ")
                            .append(TextFormats.formatFileSize(((Long) fileResult.second).longValue())).toString());
                    MediaGroup fileGroup = new MediaGroup(5, (List) fileResult.first, (Long) fileResult.second);
                    mediaGroups.add(fileGroup);
                    // Example: junk 1200, codes 1, 2 and 4 summing to 5000, downloads 300 and code
                    // 7 at 700 give a total of 7200. The junk size is reported separately as 1200.
                    totalSize = totalSize + fileGroup.totalSize + scanner.collectCategory(scanner.directories, 7, mediaGroups);
                    result = new JunkGroup2((List) junkResult.first, (Long) junkResult.second, mediaGroups, totalSize);
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(JunkGroup2 junkGroup) {
            super.onPostExecute(junkGroup);
            ScanCallback scanCallback = callback;
            if (scanCallback != null) {
                scanCallback.onScanComplete(junkGroup);
            }
        }
    }

    /**
     * Only the combined grant flag is used: the view scans when every permission was granted and
     * is told not to scan otherwise.
     */
    public final RuntimePermissionManager.PermissionResultCallback permissionListener = (grantedPermissions, deniedPermissions, allGranted) ->

    {
        CleanerView cleanerView = (CleanerView) getView();
        if (cleanerView == null) {
            return;
        }
        cleanerView.setScanning(allGranted);
    };

    @Override
    public void setOnCleanListener(JunkScanTask.ScanCallback cb) {
        // Nothing happens without an attached view; any running scan is cancelled first, so at
        // most one task is in flight.
        if (((CleanerView) view) == null) {
            return;
        }
        cancelScanTask();
        long lastScanTime = MediaFileScanner.getInstance().lastScanTime;
        // 300000 ms is five minutes, measured on the elapsed-realtime clock, so it is unaffected
        // by wall-clock changes.
        if (lastScanTime <= 0 || SystemClock.elapsedRealtime() - lastScanTime > 300000) {
            this.scanTask = new JunkScanTask(cb);
            TaskExecutor.execute(this.scanTask, new Void[0]);
        } else {
            // A scan within the last five minutes skips the task and hands the callback an empty
            // group at once, with null media groups. This is synchronous, and onScanStart is not
            // called.
            JunkGroup2 junkGroup = new JunkGroup2(new ArrayList(), 0, null, 0);
            cb.onScanComplete(junkGroup);
            return;
        }

    }

    @Override
    public void showResult() {
        CleanerView cleanerView = (CleanerView) view;
        if (cleanerView == null) {
            return;
        }
        // When permissions are already held, scanning starts directly; otherwise the request
        // result arrives later through permissionListener.
        if (this.permissionHelper.hasPermissions(this.storagePermissions)) {
            cleanerView.setScanning(true);
        } else {
            this.permissionHelper.requestPermissions(this.storagePermissions, this.permissionListener);
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before the manager reference is dropped.
        this.permissionHelper.unregisterReceiver();
        this.permissionHelper = null;
        cancelScanTask();
    }

    @Override
    public void onResume() {
        if (this.permissionHelper.hasPermissions(this.storagePermissions)) {
            CleanerView cleanerView = (CleanerView) view;
            if (cleanerView == null) {
                return;
            }
            cleanerView.refresh();
        }
    }

    @Override
    public void attachView(BaseView view) {
        // The view must be a CleanerView; the permission manager is built from its context and
        // registers its receiver immediately.
        this.permissionHelper = new RuntimePermissionManager(((CleanerView) view).getContext(), StringResources.title_whatsapp_cleaner);
        this.permissionHelper.registerReceiver();
    }

    /**
     * cancel(true) may interrupt the background thread. The field is cleared even when the task
     * was already cancelled, so a later call is a no-op.
     */
    public final void cancelScanTask() {
        JunkScanTask junkScanTask = this.scanTask;
        if (junkScanTask != null) {
            if (!junkScanTask.isCancelled()) {
                this.scanTask.cancel(true);
            }
            this.scanTask = null;
        }
    }
}
