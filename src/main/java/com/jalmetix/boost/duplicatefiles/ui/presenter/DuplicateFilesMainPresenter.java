/*
 * Drives the duplicate-files screen. It runs a background scan and keeps the resulting duplicate
 * groups, then runs a delete task against those same groups with the files the user picked. Both
 * end callbacks store their groups in fileGroups before looking up the attached view, so results
 * are kept even when no view is attached. A storage permission helper is created in attachView and
 * released in cancelTasks, so attachView must run before confirmDeletion or cancelTasks.
 */
package com.jalmetix.boost.duplicatefiles.ui.presenter;

import app.StringResources;
import app.duplicatefiles.task.DeleteFilesTask;
import app.duplicatefiles.task.FindDuplicatesTask;
import app.duplicatefiles.model.DuplicateGroup;
import app.elvifen.ui.view.ElviFenBaseView;
import app.elvifen.ui.view.ElviFenPresenter;
import app.duplicatefiles.model.DuplicateScanResult;
import app.core.Logger;
import app.core.TaskExecutor;
import app.runtimepermission.RuntimePermissionManager;
import common.ui.mvp.presenter.BasePresenter;
import common.ui.mvp.view.BaseView;

import com.jalmetix.boost.elvifen.model.FileInfo;

import java.util.List;
import java.util.Set;

public class DuplicateFilesMainPresenter extends BasePresenter
        implements ElviFenPresenter {

    public static final Logger LOG = Logger.forClass(DuplicateFilesMainPresenter.class);

    /**
     * Storage permissions checked in confirmDeletion; if any is missing, the whole array is
     * requested through the permission helper.
     */
    public static final String[] PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Null until attachView runs and again after cancelTasks; confirmDeletion and cancelTasks call
     * it without a null check.
     */
    public RuntimePermissionManager permissionHelper;
    /**
     * Held in a final field so every permission request reports back to this presenter's
     * onPermissionResult.
     */
    public final RuntimePermissionManager.PermissionResultCallback permissionCallback =
            this::onPermissionResult;

    public FindDuplicatesTask scanTask;
    /**
     * Each callback reads attachedView afresh and returns early when it is null, so progress
     * reported after the view is gone is dropped.
     */
    public final FindDuplicatesTask.FindListener scanCallback = new FindDuplicatesTask.FindListener() {
        @Override
        public void onFindDuplicateFilesStart(String taskId) {
            ElviFenBaseView view = (ElviFenBaseView) attachedView;
            if (view == null) {
                return;
            }
            // Shows the preparing animation while the scan runs.
            view.hideLoading();
        }

        @Override
        public void onReportProgress(int count, long totalSize) {
            ElviFenBaseView view = (ElviFenBaseView) attachedView;
            if (view == null) {
                return;
            }
            view.updateProgress(count, totalSize);
        }

        @Override
        public void onFindDuplicateFilesEnd(String taskId, DuplicateScanResult dupResult) {
            // Kept for the delete task, which removes the deleted files from these groups.
            fileGroups = dupResult.groups;

            // The groups are saved just above, before this check, so a scan that ends with no view
            // attached still feeds a later deletion.
            ElviFenBaseView view = (ElviFenBaseView) attachedView;
            if (view == null) {
                return;
            }
            view.setFileFilter(dupResult);
        }
    };

    public DeleteFilesTask compareTask;
    public final DeleteFilesTask.DeleteListener compareCallback = new DeleteFilesTask.DeleteListener() {
        @Override
        public void onCleanStart(String taskId) {
            LOG.debug("==> onCleanStart, taskId: " + taskId);
        }

        @Override
        public void onDeleteEnd(String taskId, List<DuplicateGroup> resultGroups) {
            // Replacing the groups with the task's result means a second deletion starts from what
            // remained after the first one.
            fileGroups = resultGroups;

            ElviFenBaseView view = (ElviFenBaseView) attachedView;
            if (view == null) {
                return;
            }
            view.showFileList(resultGroups);
        }
    };

    /**
     * Written by both end callbacks and read when a delete task is built; it stays null until a
     * scan has finished.
     */
    public List<DuplicateGroup> fileGroups;

    @Override
    public void showEmptyState() {
        ElviFenBaseView view = (ElviFenBaseView) attachedView;
        if (view == null) {
            return;
        }

        // Each call builds a new task, and the listener is set before execute so the start
        // callback has a receiver.
        scanTask = new FindDuplicatesTask(view.getContext());
        scanTask.listener = scanCallback;
        TaskExecutor.execute(scanTask, new Void[0]);
    }

    @Override
    public void confirmDeletion() {
        ElviFenBaseView view = (ElviFenBaseView) attachedView;
        if (view == null) {
            return;
        }

        // With permission the view goes straight to its loading state; otherwise the answer
        // arrives later in onPermissionResult.
        boolean has_permission = permissionHelper.hasPermissions(PERMISSIONS);
        if (has_permission) {
            view.setLoading(true);
        } else {
            permissionHelper.requestPermissions(PERMISSIONS, permissionCallback);
        }
    }

    @Override
    public void showFilesToDelete(Set<FileInfo> files_to_delete) {
        ElviFenBaseView view = (ElviFenBaseView) attachedView;
        if (view == null) {
            return;
        }

        Object log = DeleteFilesTask.LOG;
        view.getContext();
        // Pairs the groups from the last scan or delete with the files the user chose.
        compareTask = new DeleteFilesTask(fileGroups, files_to_delete);
        compareTask.listener = compareCallback;
        TaskExecutor.execute(compareTask, new Void[0]);
    }

    @Override
    public void cancelTasks() {
        permissionHelper.unregisterReceiver();
        permissionHelper = null;

        // Listeners are cleared before cancelling so the tasks no longer hold callbacks into this
        // presenter.
        if (scanTask != null) {
            scanTask.listener = null;
            scanTask.cancel(true);
            scanTask = null;
        }

        if (compareTask != null) {
            compareTask.listener = null;
            compareTask.cancel(true);
            compareTask = null;
        }
    }

    @Override
    public void attachView(BaseView view) {
        // The view is cast to ElviFenBaseView for its context; the receiver registered here is
        // unregistered in cancelTasks.
        permissionHelper = new RuntimePermissionManager(((ElviFenBaseView) view).getContext(), StringResources.title_duplicate_files_cleaner);
        permissionHelper.registerReceiver();
    }

    // Called when the runtime permission request has finished
    public void onPermissionResult(List granted, List denied, boolean has_permissions) {
        // Only has_permissions is read, and it is passed straight through to setLoading; the
        // granted and denied lists are ignored.
        ElviFenBaseView view = (ElviFenBaseView) attachedView;
        if (view == null) {
            return;
        }

        if (has_permissions) {
            view.setLoading(true);
        } else {
            view.setLoading(false);
        }
    }
}
