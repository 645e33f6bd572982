/*
 * Presenter for a scan results view. onCreateView builds the RuntimePermissionManager and
 * registers its receiver, so it must run before onCreate and destroy, which use that manager.
 * onCreate sets the view loading when both storage permissions are held, or requests them, and the
 * callback sets loading to whether all were granted. updateProgress starts a ScanElviFenTask and
 * showFiles starts a DeleteElviFenTask, both through TaskExecutor and with listeners that hold
 * this presenter. destroy unregisters the receiver and detaches and cancels both tasks. The
 * methods that touch the view return early while it is null.
 */
package com.jalmetix.boost.elvifen.ui.presenter;

import com.jalmetix.boost.elvifen.model.FileInfo;

import app.StringResources;
import app.elvifen.task2.DeleteElviFenTask;
import app.elvifen.task2.ScanElviFenTask;
import app.main.core.bigfiles.ui.contract.ScanResultView;
import app.elvifen.ui.contract.ElviFenPresenterContract;
import app.core.Logger;
import app.core.TaskExecutor;
import app.runtimepermission.RuntimePermissionManager;
import common.ui.mvp.presenter.BasePresenter;
import common.ui.mvp.view.BaseView;

import java.util.List;
import java.util.Set;

public class ScanElviFenPresenter extends BasePresenter implements ElviFenPresenterContract {

    public static final Logger LOG = Logger.forClass(ScanElviFenPresenter.class);
    /**
     * Only the latest task of each kind is kept, and destroy detaches and cancels those.
     */
    public ScanElviFenTask searchTask;
    public DeleteElviFenTask deleteTask;

    public RuntimePermissionManager permissionHelper;

    /**
     * Storage read and write are checked and requested together.
     */
    public String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    public final RuntimePermissionManager.PermissionResultCallback permissionCallback
            = new RuntimePermissionManager.PermissionResultCallback() {

        @Override
        public void onResult(List<String> grantedPermissions, List<String> deniedPermissions, boolean isAllGranted) {
            ScanResultView scanResultView = (ScanResultView) ScanElviFenPresenter.this.view;
            if (scanResultView == null) {
                return;
            }

            // A denial passes false, so the view is not left loading.
            scanResultView.setLoading(isAllGranted);
        }
    };

    /**
     * Each listener is created once per presenter and reused for every task it starts.
     */
    public final ScanElviFenTask.ScanTaskListener searchListener = new ScanListener(this);

    public final DeleteElviFenTask.DeleteTaskListener deleteListener = new DeleteListener(this);

    /**
     * Scan task listener; the task reaches this presenter's view through it.
     */
    public static class ScanListener implements ScanElviFenTask.ScanTaskListener {
        public final ScanElviFenPresenter presenter;

        public ScanListener(ScanElviFenPresenter presenter) {
            this.presenter = presenter;
        }
    }

    /**
     * Delete task listener; the task reaches this presenter's view through it.
     */
    public static class DeleteListener implements DeleteElviFenTask.DeleteTaskListener {
        public final ScanElviFenPresenter presenter;

        public DeleteListener(ScanElviFenPresenter presenter) {
            this.presenter = presenter;
        }
    }

    @Override
    public void onCreate() {
        ScanResultView scanResultView = (ScanResultView) view;
        if (scanResultView == null) {
            return;
        }

        if (permissionHelper.hasPermissions(permissions)) {
            scanResultView.setLoading(true);
        } else {
            permissionHelper.requestPermissions(permissions, permissionCallback);
        }
    }

    @Override
    public void showFiles(Set<FileInfo> files) {
        ScanResultView scanResultView = (ScanResultView) view;
        if (scanResultView == null) {
            return;
        }

        Object logger = DeleteElviFenTask.logger;
        scanResultView.getContext();
        // Each call builds a new task over the given set, replacing the stored reference.
        deleteTask = new DeleteElviFenTask(files);
        deleteTask.listener = deleteListener;
        // The tasks take no parameters, hence the empty Void array.
        TaskExecutor.execute(deleteTask, new Void[0]);
    }

    @Override
    public void destroy() {
        // The receiver was registered in onCreateView, and after this the presenter has no
        // permission manager.
        permissionHelper.unregisterReceiver();
        permissionHelper = null;

        if (searchTask != null) {
            // The listener is cleared before cancel(true) so the task no longer holds this
            // presenter.
            searchTask.listener = null;
            searchTask.cancel(true);
            searchTask = null;
        }

        if (deleteTask != null) {
            deleteTask.listener = null;
            deleteTask.cancel(true);
            deleteTask = null;
        }
    }

    @Override
    public void onCreateView(BaseView baseView) {
        ScanResultView resultView = (ScanResultView) baseView;
        permissionHelper = new RuntimePermissionManager(resultView.getContext(), StringResources.title_big_files);
        permissionHelper.registerReceiver();
    }

    @Override
    public void updateProgress(int progressCount, int totalSize) {
        ScanResultView scanResultView = (ScanResultView) view;
        if (scanResultView == null) {
            return;
        }

        // The progress count and total size go straight into the new task's constructor.
        searchTask = new ScanElviFenTask(scanResultView.getContext(), progressCount, totalSize);
        searchTask.listener = searchListener;
        TaskExecutor.execute(searchTask, new Void[0]);
    }
}
