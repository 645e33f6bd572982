/*
 * Runs the cleaner's main screen around the two storage permissions. attachView creates and
 * registers the RuntimePermissionManager that onResume, reload and onDestroy all use, so it must
 * run before them. When the permissions are held, onResume starts a JunkScanTask through
 * showEmpty. reload either sets the view to loading or requests the permissions, and the answer
 * arrives at permissionCallback. showFileDetail runs a DeleteFilesTask over a group's files.
 * onDestroy unregisters the manager, then cancels and unhooks both tasks.
 */
package com.jalmetix.boost.whatsappcleaner.ui.presenter;

import app.StringResources;
import app.cleaner.task.DeleteFilesTask;
import app.cleaner.task.JunkScanTask;
import app.whatsapp.model.MediaGroup;
import app.cleaner.view.CleanView;
import app.cleaner.view.TrashView;
import app.core.Logger;
import app.core.TaskExecutor;
import app.runtimepermission.RuntimePermissionManager;
import common.ui.mvp.presenter.BasePresenter;
import common.ui.mvp.view.BaseView;

import java.util.List;

public class WhatsAppCleanerMainPresenter extends BasePresenter implements TrashView {
    static {
        Logger.getLogger(WhatsAppCleanerMainPresenter.class);
    }

    public final DeleteFilesTask.Callback loadListener = new DeleteCallback(this);
    public DeleteFilesTask loadTask;
    public RuntimePermissionManager permissionHelper;
    /**
     * Handles the answer to the request made in reload. Only isTip is used, passed straight to
     * setLoading, and nothing happens once the view is gone.
     */
    public final RuntimePermissionManager.PermissionResultCallback permissionCallback = new RuntimePermissionManager.PermissionResultCallback() {
                @Override
                public void onResult(List<String> grantedPermissions, List<String> deniedPermissions, boolean isTip) {
                    CleanView cleanView = (CleanView) WhatsAppCleanerMainPresenter.this.view;
                    if (cleanView == null) {
                        return;
                    }
                    cleanView.setLoading(isTip);
                }
            };
    /**
     * The same array is checked in onResume and reload, and requested in reload.
     */
    public String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    public JunkScanTask scanTask;
    public final JunkScanTask.ScanCallback scanListener = new ScanListener(this);

    @Override
    public void onResume() {
        // Every resume with permissions starts a new JunkScanTask through showEmpty. The scanTask
        // field is replaced without cancelling the earlier task.
        if (this.permissionHelper.hasPermissions(this.permissions)) {
            showEmpty();
        }
    }

    @Override
    public void showFileDetail(MediaGroup group) {
        // Only the view's presence is checked, because DeleteFilesTask is built from group.files
        // alone. An earlier loadTask is overwritten without being cancelled.
        if (((CleanView) this.view) != null) {
            this.loadTask = new DeleteFilesTask(group.files);
            this.loadTask.callback = this.loadListener;
            TaskExecutor.execute(this.loadTask, new Void[0]);
        }
    }

    @Override
    public void reload() {
        CleanView cleanView = (CleanView) this.view;
        if (cleanView != null) {
            // With the permissions already held, reload only switches the view to loading; it
            // starts no scan itself.
            if (this.permissionHelper.hasPermissions(this.permissions)) {
                cleanView.setLoading(true);
            } else {
                this.permissionHelper.requestPermissions(this.permissions, this.permissionCallback);
            }
        }
    }

    @Override
    public void onDestroy() {
        // permissionHelper is nulled here, so onResume and reload must not run after onDestroy.
        this.permissionHelper.unregisterReceiver();
        this.permissionHelper = null;
        JunkScanTask scanTask = this.scanTask;
        if (scanTask != null) {
            scanTask.callback = null;
            this.scanTask.cancel(true);
            this.scanTask = null;
        }
        if (this.loadTask != null) {
            this.loadTask.callback = null;
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
    }

    @Override
    public void attachView(BaseView view) {
        // The manager is bound to the view's Context; the receiver registered here is unregistered
        // in onDestroy.
        this.permissionHelper = new RuntimePermissionManager(((CleanView) view).getContext(), StringResources.title_whatsapp_cleaner);
        this.permissionHelper.registerReceiver();
    }

    @Override
    public void showEmpty() {
        CleanView cleanView = (CleanView) this.view;
        if (cleanView != null) {
            this.scanTask = new JunkScanTask(cleanView.getContext());
            this.scanTask.callback = this.scanListener;
            TaskExecutor.execute(this.scanTask, new Void[0]);
        }
    }

    /**
     * Scan results go to this presenter's view.
     */
    public static class ScanListener implements JunkScanTask.ScanCallback {
        public final WhatsAppCleanerMainPresenter presenter;

        public ScanListener(WhatsAppCleanerMainPresenter presenter) {
            this.presenter = presenter;
        }
    }

    /**
     * After a group's files are deleted, the presenter scans again.
     */
    public static class DeleteCallback implements DeleteFilesTask.Callback {
        public final WhatsAppCleanerMainPresenter presenter;

        public DeleteCallback(WhatsAppCleanerMainPresenter presenter) {
            this.presenter = presenter;
        }
    }
}
