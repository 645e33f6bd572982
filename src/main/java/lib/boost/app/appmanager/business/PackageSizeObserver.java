package lib.boost.app.appmanager.business;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import app.appmanager.model.AppSizeInfo;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Receives one package's size from PackageManager.getPackageSizeInfo (before API 26), records it
 * and counts the latch down, whether or not the size came.
 */
public class PackageSizeObserver extends IPackageStatsObserver.Stub {
    public final AppManagerController controller;
    public final CountDownLatch latch;
    public final Map<String, AppSizeInfo> sizeMap;
    public final AppSizeRecorder recorder;
    public final String packageName;

    public PackageSizeObserver(AppManagerController controller, CountDownLatch latch, Map<String, AppSizeInfo> sizeMap,
                               AppSizeRecorder recorder, String packageName) {
        this.controller = controller;
        this.latch = latch;
        this.sizeMap = sizeMap;
        this.recorder = recorder;
        this.packageName = packageName;
    }

    @Override
    public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
        try {
            if (succeeded && stats != null) {
                AppSizeInfo sizeInfo = new AppSizeInfo(packageName);
                sizeInfo.codeSize = stats.codeSize + stats.externalCodeSize;
                sizeInfo.dataSize = stats.dataSize + stats.externalDataSize;
                sizeInfo.cacheSize = stats.cacheSize + stats.externalCacheSize;
                sizeInfo.size = sizeInfo.codeSize + sizeInfo.dataSize;
                sizeMap.put(packageName, sizeInfo);
                recorder.record(packageName, sizeInfo);
            } else {
                AppManagerController.logger.warn("No size info for " + packageName);
            }
        } finally {
            latch.countDown();
        }
    }
}
