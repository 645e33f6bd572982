/*
 * Finds advertising-related and cache leftovers on external storage and reports each group as an
 * AdJunkItem through the ScanJunkTask behind the callback. scan runs four steps in order. First
 * come .thumbdata files in DCIM/.thumbnails, then .log files gathered by AdLogFileVisitor, then
 * the fixed folders in titlesByPath. Last come .jpg thumbnails in DCIM/.thumbnails that are absent
 * from MediaFileUtils.getThumbnailPaths. Counted bytes are added to the task's scanned size as
 * they are found, and an item is published only when its size is positive.
 */
package app.mireria.residual;

import android.content.Context;
import android.os.Environment;

import com.jalmetix.boost.mireria.model.junkItem.AdJunkItem;

import app.StringResources;
import app.core.Logger;
import app.remoteconfig.ConfigManager;
import app.util4.FileUtils;
import app.mireria.model.CleanSession;
import app.mireria.scan.ScanJunkTask;
import common.text.StringUtils;
import app.util.CommonUtils;
import app.util.MediaFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AdJunkScanner extends AbstractJunkScanner {
    public static final Logger LOG = Logger.forClass(AdJunkScanner.class);
    /**
     * Maps an absolute folder path to the localized title shown for it; filled once in the
     * constructor with two fixed locations under external storage.
     */
    public Map<String, String> titlesByPath;

    public AdJunkScanner(Context context, CleanSession scanConfig, Set<String> scannedPaths) {
        super(context, scanConfig, scannedPaths);
        Map<String, String> paths = new HashMap<>();
        File externalStorage = Environment.getExternalStorageDirectory();

        String tencentPath = StringUtils.concat(externalStorage.getAbsolutePath(),
                "/Android/data/com.tencent.tim/files/tbslog");
        String ebay = externalStorage.getAbsolutePath() + "/Android/data/com.ebay.lid";
        paths.put(tencentPath, this.context.getString(StringResources.title_tencent_log));
        paths.put(ebay, this.context.getString(StringResources.title_ebay_sdk_cache));
        titlesByPath = paths;
    }

    @Override
    public void scan(ScanCallback callback) {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File adJunksPath = new File(dcim, ".thumbnails");
        // Special handle .thumbnails' .thumbdata file
        AdJunkItem thumbdataItem = new AdJunkItem(1);
        if (adJunksPath.exists()) {
            File[] files = adJunksPath.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    String lowerCaseFileName = file.getName().toLowerCase();
                    boolean shouldInclude = ConfigManager
                            .getInstance().getBoolean("app", "ShouldIncludeThumbInJunk", true);

                    // The remote config flag is read for each file and defaults to true; when it
                    // is false no .thumbdata file is counted. Matching is on the lower-cased name,
                    // so ".THUMBDATA3" also counts.
                    if (shouldInclude && lowerCaseFileName.contains(".thumbdata")) {
                        long fileSize = file.length();
                        thumbdataItem.size.addAndGet(fileSize);
                        thumbdataItem.paths.add(file.getAbsolutePath());
                        thumbdataItem.selected = true;
                        // Title and description are set only once a file matches, which is enough
                        // because an item with zero size is never published.
                        thumbdataItem.title = context.getString(StringResources.title_thumbnail_cache);
                        thumbdataItem.description = context.getString(StringResources.comment_suggest_to_clean);
                        ((ScanJunkTask) callback).addScannedSize(fileSize);
                    }
                }

            }
        }
        if (thumbdataItem.size.get() > 0) {
            ((ScanJunkTask) callback).publishItem(thumbdataItem);
        }
        // process log file
        AdJunkItem logFileJunkItem = new AdJunkItem(1);
        logFileJunkItem.selected = true;
        logFileJunkItem.title = this.context.getString(StringResources.log);
        logFileJunkItem.description = context.getString(StringResources.comment_suggest_to_clean);
        File extStorage = Environment.getExternalStorageDirectory();
        // AdLogFileVisitor appends each reported path and size to logFileJunkItem and to the
        // task's scanned total, so the item's size is known only after this call returns.
        MediaFileUtils.forEachObsoleteApk(context, extStorage.getAbsolutePath(),
                ".log", new AdLogFileVisitor(this, logFileJunkItem, callback));
        // Publication needs both a positive total and at least one path; otherwise only a log line
        // is written.
        if (logFileJunkItem.size.get() > 0 && !CommonUtils.isEmptyCollection(logFileJunkItem.paths)) {
            ((ScanJunkTask) callback).publishItem(logFileJunkItem);
        } else {
            LOG.info("Find nothing log files");
        }

        Map<String, String> paths = titlesByPath;

        if (!CommonUtils.isEmptyMap(paths)) {
            for (Map.Entry<String, String> entry : paths.entrySet()) {
                String path = entry.getKey();
                File file = new File(path);

                // An empty or absent folder is skipped; FileUtils.getSize is called again for the
                // item, so the reported size is the one measured at that moment.
                if (file.exists() && FileUtils.getSize(file) > 0) {
                    AdJunkItem item = new AdJunkItem(1);
                    item.size.set(FileUtils.getSize(file));
                    item.paths.add(path);
                    item.selected = true;
                    item.title = entry.getValue();
                    item.description = this.context.getString(StringResources.comment_suggest_to_clean);
                    ((ScanJunkTask) callback).addScannedSize(item.size.get());
                    ((ScanJunkTask) callback).publishItem(item);
                }
            }
        }

        // This second pass over DCIM/.thumbnails looks only at .jpg names, so it never overlaps
        // the .thumbdata files counted above. A thumbnail counts when its absolute path is not in
        // the set returned by getThumbnailPaths.
        Set<String> obsoleteThumbnailPaths = MediaFileUtils.getThumbnailPaths(context);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".thumbnails");
        File[] files = dir.listFiles();

        if (files != null && files.length > 0) {
            AdJunkItem item = new AdJunkItem(1);
            item.selected = true;
            item.title = context.getString(StringResources.title_useless_thumbnails);
            item.description = context.getString(StringResources.comment_suggest_to_clean);

            for (File file : files) {
                if (file.getName().endsWith(".jpg")) {
                    ScanJunkTask task = (ScanJunkTask) callback;

                    // The scan is abandoned whenever the task's isRunning() returns true; this
                    // item is then never published, even if sizes were already added to the task's
                    // total.
                    if (task.isRunning()) {
                        return;
                    }
                    String path = file.getAbsolutePath();

                    if (!obsoleteThumbnailPaths.contains(path)) {
                        File obsoleteFile = new File(path);
                        long size = obsoleteFile.length();
                        task.addScannedSize(size);
                        item.size.addAndGet(size);
                        item.paths.add(path);
                    }
                }
            }

            if (item.size.get() > 0) {
                ((ScanJunkTask) callback).publishItem(item);
            }
        } else {
            // listFiles returns null when the folder is missing or unreadable, and an empty array
            // when it has no entries; both cases end here.
            LOG.info("Get files from DCIM failed");
        }
    }
}
