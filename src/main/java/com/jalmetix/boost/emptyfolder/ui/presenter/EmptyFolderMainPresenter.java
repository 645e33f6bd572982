/*
 * Runs the empty-folder scan screen: it gets storage permission, scans in a background task and
 * forwards the results to a CleanScanView. onViewAttached must run first, because it creates and
 * registers the RuntimePermissionManager that hideStartButton and onDestroy use without a null
 * check. hideStartButton either tells the view scanning is allowed or requests the permissions,
 * whose answer arrives through onPermissionResult. showStartButton launches the scan, and its
 * listener pushes found counts and the final folder list to the view.
 */
package com.jalmetix.boost.emptyfolder.ui.presenter;

import android.Manifest;
import android.content.Context;

import app.StringResources;
import app.emptyfolder.task.EmptyFolderScanTask;
import app.emptyfolder.model.EmptyFolderItem;
import app.clean.view.CleanScanView;
import app.clean.view.CleanStartView;
import app.core.Logger;
import app.core.TaskExecutor;
import app.runtimepermission.RuntimePermissionManager;
import common.ui.mvp.presenter.BasePresenter;
import common.ui.mvp.view.BaseView;

import java.util.List;

public class EmptyFolderMainPresenter extends BasePresenter implements CleanStartView
{
    public static final Logger logger = Logger.createLogger(EmptyFolderMainPresenter.class);

    /**
     * The read and write storage permissions are always checked and requested together as one set.
     */
    public static final String[] permissions;
    static
    {
        permissions = new String[]
                {
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
    }

    public RuntimePermissionManager permissionHelper;
    public EmptyFolderScanTask scanTask;

    /**
     * A method reference, so the same callback object is handed to every permission request.
     */
    public final RuntimePermissionManager.PermissionResultCallback permissionCallback = this::onPermissionResult;

    public final EmptyFolderScanTask.ScanListener scanListener = new EmptyFolderScanTask.ScanListener()
    {
        @Override
        public void onFindEmptyFolderStart(String taskId)
        {
            logger.debug("==> onFindEmptyFolderStart, taskId: " + taskId);
        }

        @Override
        public void onFindEmptyFolderProgress(int foundCount)
        {
            // Each scan callback reads view again; if the screen has detached, the update is
            // dropped.
            CleanScanView scanView = (CleanScanView) view;
            if (scanView == null)
            {
                return;
            }

            scanView.showProgress(foundCount);
        }

        @Override
        public void onFindEmptyFolderFinished(List<EmptyFolderItem> folders)
        {
            CleanScanView scanView = (CleanScanView) view;
            if (scanView == null)
            {
                return;
            }

            scanView.showScannedPaths(folders);
        }
    };

    public void onPermissionResult(final List<String> grantedList, final List<String> deniedList, boolean success)
    {
        CleanScanView scanView = (CleanScanView) view;
        if (scanView == null)
        {
            return;
        }

        // success is passed on as it is, so a denial turns scanning off; grantedList and
        // deniedList are not consulted.
        scanView.setScanning(success);
    }

    @Override
    public void showStartButton()
    {
        CleanScanView scanView = (CleanScanView) view;
        if (scanView == null)
        {
            return;
        }

        // Each call creates a new task, and the earlier task's reference is overwritten without
        // cancelling that task.
        scanTask = new EmptyFolderScanTask(scanView.getContext());
        scanTask.listener = scanListener;
        TaskExecutor.execute(scanTask, new Void[0]);
    }

    @Override
    public void hideStartButton()
    {
        CleanScanView scanView = (CleanScanView) view;
        if (scanView == null)
        {
            return;
        }

        // When the permissions are already held, the view is told directly and no request or
        // callback follows.
        boolean hasPermission = permissionHelper.hasPermissions(permissions);
        if (hasPermission)
        {
            scanView.setScanning(true);
        }
        else
        {
            permissionHelper.requestPermissions(permissions, permissionCallback);
        }
    }

    @Override
    public void onDestroy()
    {
        // Pairs with registerReceiver in onViewAttached.
        permissionHelper.unregisterReceiver();
        permissionHelper = null;

        if (scanTask != null)
        {
            // The listener is cleared before cancelling so no scan callback reaches the view after
            // teardown.
            scanTask.listener = null;
            scanTask.cancel(true);
            scanTask = null;
        }
    }

    @Override
    public void onViewAttached(BaseView view)
    {
        // The attached view must be a CleanScanView; its context backs the permission manager.
        CleanScanView scanView = (CleanScanView) view;
        permissionHelper = new RuntimePermissionManager(scanView.getContext(),
                StringResources.title_empty_folder_cleaner);
        permissionHelper.registerReceiver();
    }
}
