/*
 * Turns each path-size result from an external-storage APK search into a JunkPathInfo for one
 * ApkScanTask and passes it to that task's ApkInfoCallback. The task carries state between
 * results: once its apkInfo is set, later results reuse it. Its cancelled flag is set when a found
 * file's package matches the task's package, and isCancelled reports that flag back to the
 * searcher.
 */
package app.mireria.scan;

import android.text.TextUtils;

import app.mireria.model.JunkPathInfo;
import app.mireria.model.PathSize;
import app.mireria.scan.AppPackageReceiver.ApkScanTask;
import app.util4.AppUtils;

import java.io.File;

public class ApkResultCallback implements ResultCallback {

    public final ApkScanTask task;

    public ApkResultCallback(ApkScanTask apkScanTask) {
        this.task = apkScanTask;
    }

    @Override
    public void onResult(PathSize pathSize) {
        // A null result still reports an entry, with no path and size 0, which buildApkInfo
        // replaces with a random size.
        if (pathSize == null) {
            ApkScanTask apkScanTask = this.task;
            apkScanTask.callback.onApkInfo(ApkScanTask.buildApkInfo(apkScanTask, null, 0));
            return;
        }
        String path = pathSize.path;
        if (TextUtils.isEmpty(path)) {
            ApkScanTask apkScanTask2 = this.task;
            apkScanTask2.callback.onApkInfo(ApkScanTask.buildApkInfo(apkScanTask2, null, pathSize.size));
            return;
        }
        File file = new File(path);
        // Package details are read only while no info is stored. Because buildApkInfo also stores
        // its result in task.apkInfo, every result after the first built one skips this check and
        // re-sends the stored info.
        if (file.exists() && this.task.apkInfo == null) {
            ApkScanTask apkScanTask3 = this.task;
            AppUtils.ApkInfo apkInfo = AppUtils.readApkInfo(apkScanTask3.context.getPackageManager(), file);
            if (apkInfo != null && this.task.packageName.equals(apkInfo.packageName)) {
                ApkScanTask apkScanTask4 = this.task;
                // Marking the task cancelled makes isCancelled return true from now on.
                apkScanTask4.cancelled = true;
                apkScanTask4.apkInfo = new JunkPathInfo();
                JunkPathInfo junkPathInfo = this.task.apkInfo;
                junkPathInfo.label = apkInfo.label;
                junkPathInfo.name = apkInfo.packageName;
                junkPathInfo.size = file.length();
                this.task.apkInfo.path = file.getAbsolutePath();
                ApkScanTask apkScanTask5 = this.task;
                apkScanTask5.callback.onApkInfo(apkScanTask5.apkInfo);
                return;
            }
        }
        ApkScanTask apkScanTask6 = this.task;
        ApkScanTask.ApkInfoCallback apkInfoCallback = apkScanTask6.callback;
        JunkPathInfo info = apkScanTask6.apkInfo;
        if (info == null) {
            info = ApkScanTask.buildApkInfo(apkScanTask6, path, pathSize.size);
        }
        apkInfoCallback.onApkInfo(info);
    }

    @Override
    public boolean isCancelled() {
        return this.task.cancelled;
    }
}
