package lib.boost.app.appmanager.business.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.boost.base.appmanager.manager.BackupManager;
import app.core.Logger;
import app.task.ManagedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Backs up the APK files of the given packages into BackupManager.getBackupPath(), named after the
 * app label and version. The callback hears the start, each finished package and the result.
 */
public class ClearCacheTask extends ManagedAsyncTask<Void, Integer, Boolean> {
    public static final Logger logger = Logger.create(ClearCacheTask.class);

    public interface Callback {
        void onBackupStart(String taskId, int packageCount);

        void onBackupProgress(int doneCount, int totalCount);

        void onBackupComplete(boolean success, int successCount, int totalCount);
    }

    @SuppressLint("StaticFieldLeak")
    public Context context;
    public List<String> packages;
    public Callback callback;
    public int successCount = 0;

    public ClearCacheTask(Context context, Set<String> packages) {
        this.context = context.getApplicationContext();
        this.packages = new ArrayList<>(packages);
    }

    @Override
    public void onPrepare() {
        if (callback != null) {
            callback.onBackupStart(taskId, packages.size());
        }
    }

    @Override
    public Boolean doWork(Void... params) {
        File backupDir = new File(BackupManager.getBackupPath());
        if (!backupDir.exists() && !backupDir.mkdirs()) {
            logger.error("Fail to create backup folder " + backupDir);
            return false;
        }
        PackageManager pm = context.getPackageManager();
        int done = 0;
        for (String packageName : packages) {
            if (isCancelled()) {
                break;
            }
            try {
                PackageInfo info = pm.getPackageInfo(packageName, 0);
                String label = String.valueOf(info.applicationInfo.loadLabel(pm)).replaceAll("[\\\\/:*?\"<>|]", "_");
                File target = new File(backupDir, label + "_" + info.versionName + ".apk");
                copy(new File(info.applicationInfo.sourceDir), target);
                successCount++;
            } catch (Exception e) {
                logger.error("Fail to back up " + packageName, e);
            }
            done++;
            publishProgress(done);
        }
        return successCount == packages.size();
    }

    public static void copy(File source, File target) throws IOException {
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        if (callback != null) {
            callback.onBackupProgress(values[0], packages.size());
        }
    }

    @Override
    public void onResult(Boolean result) {
        if (callback != null) {
            callback.onBackupComplete(result != null && result, successCount, packages.size());
        }
    }
}
