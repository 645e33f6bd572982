/*
 * Finds .apk files on external storage and publishes one ApkJunkItem per file through the
 * ScanJunkTask behind the callback. scan makes two passes: MediaFileUtils.forEachObsoleteApk
 * first, then MireRiaUtil.searchExternalStorage, which skips any path the first pass already
 * handled. Both passes ignore paths under AppDirectories.getExcludedPath(). processApk reads each
 * package's info, labels readable and broken files alike, and reports their size.
 */
package app.mireria.residual;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.jalmetix.boost.mireria.model.junkItem.ApkJunkItem;

import app.StringResources;
import app.core.Logger;
import app.util4.AppUtils;
import app.info.manager.AppDirectories;
import app.mireria.model.CleanSession;
import app.mireria.model.PathSize;
import app.mireria.scan.ResultCallback;
import app.mireria.scan.ScanJunkTask;
import app.mireria.util.MireRiaUtil;
import common.text.StringUtils;
import app.util.CommonUtils;
import app.util.MediaFileUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class ApkJunkScanner extends AbstractJunkScanner {
    public static final Logger LOG = Logger.forClass(ApkJunkScanner.class);
    /**
     * Paths handled in the first pass of the current scan; this is the scanner's own set, separate
     * from the set passed to the constructor.
     */
    public Set<String> scannedPaths = new HashSet<>();
    public String excludedPath;

    public ApkJunkScanner(Context context, CleanSession scanConfig, Set<String> scannedPaths) {
        super(context, scanConfig, scannedPaths);
        excludedPath = AppDirectories.getExcludedPath();
    }

    @Override
    public void scan(final ScanCallback callback) {
        // Cleared at the start so a repeated scan on the same instance does not skip files found
        // the last time.
        scannedPaths.clear();
        // Scan .apk files under external storage
        File extStorage = Environment.getExternalStorageDirectory();
        MediaFileUtils.forEachObsoleteApk(context, extStorage.getAbsolutePath(), ".apk", new ResultCallback() {
            @Override
            public void onResult(PathSize file) {
                if (!file.path.startsWith(excludedPath)) {
                    processApk(ApkJunkScanner.this, file, callback);
                    // Recorded only in this pass, so the second pass can tell which files are
                    // already reported.
                    scannedPaths.add(file.path);
                }
            }

            @Override
            public boolean isCancelled() {
                return ((ScanJunkTask) callback).isRunning();
            }
        });

        ResultCallback visitor = new ResultCallback() {
            @Override
            public void onResult(PathSize apkFile) {
                if (apkFile == null) {
                    return;
                }

                // Without this check a file found by both searches would be published twice.
                if (scannedPaths.contains(apkFile.path)) {
                    return;
                }

                if (apkFile.path.startsWith(excludedPath)) {
                    return;
                }

                processApk(ApkJunkScanner.this, apkFile, callback);
            }

            @Override
            public boolean isCancelled() {
                return ((ScanJunkTask) callback).isRunning();
            }
        };
        MireRiaUtil.searchExternalStorage(".apk", visitor, false);
    }

    /**
     * Static, taking the scanner explicitly so both anonymous callbacks can share it. Files that
     * are missing or empty are ignored.
     */
    public static void processApk(ApkJunkScanner scanner, PathSize apkFile, ScanCallback callback) {
        String path = apkFile.path;
        File file = new File(path);

        if (file.exists() && file.length() > 0) {
            ApkJunkItem item;
            AppUtils.ApkInfo apkInfo = AppUtils.readApkInfo(scanner.context.getPackageManager(), file);

            if (apkInfo != null) {
                item = new ApkJunkItem(2);
                item.versionName = TextUtils.isEmpty(apkInfo.versionName) ? scanner.context.getString(StringResources.unknown) : apkInfo.versionName;
                item.size.set(file.length());
                int state = MireRiaUtil.checkInstallState(scanner.context, apkInfo);
                item.installState = state;
                // Only install state 0 is preselected for cleaning; the description combines the
                // state text from getApkStateText with the version name.
                item.selected = state == 0;
                item.path = file.getAbsolutePath();
                item.title = apkInfo.label;
                String stateText = MireRiaUtil.getApkStateText(scanner.context, item);
                item.description = scanner.context.getString(StringResources.comment_junk_apk, stateText, item.versionName);
            } else {
                // Add broken apk
                LOG.warn(StringUtils.newBuilder("Fail to get app data from apk, apk is broken, path: ")
                        .append(file.getAbsolutePath()).toString());

                item = new ApkJunkItem(2);
                item.versionName = scanner.context.getString(StringResources.unknown);
                item.size.set(file.length());
                // An unreadable package gets install state -1, is preselected, and is titled by
                // its file name with an unknown version.
                item.installState = -1;
                item.selected = true;
                item.path = file.getAbsolutePath();
                item.title = file.getName();
                String stateText = MireRiaUtil.getApkStateText(scanner.context, item);
                item.description = scanner.context.getString(StringResources.comment_junk_apk, stateText, item.versionName);
            }

            // An item already held in the session's junkItems, as judged by equals, is neither
            // counted nor published again.
            if (!CommonUtils.isEmptyCollection(scanner.scanConfig.junkItems)
                    && scanner.scanConfig.junkItems.contains(item)) {
                return;
            }

            // Unselected packages are still published but add nothing to the scanned total.
            if (item.selected) {
                ((ScanJunkTask) callback).addScannedSize(item.size.get());
            }

            if (item.size.get() > 0) {
                ((ScanJunkTask) callback).publishItem(item);
            }
        }
    }
}
