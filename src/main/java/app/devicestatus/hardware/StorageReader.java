/*
 * Measures storage with StatFs: total and used space on primary shared storage, and total space on
 * a secondary volume found through the app's external files directories. Capacity is block size
 * times block count, hasExternalStorage gates the secondary lookup, and failures are logged and
 * give 0.
 */
package app.devicestatus.hardware;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import androidx.core.content.ContextCompat;

import app.core.Logger;

import java.io.File;
import java.util.ArrayList;

public class StorageReader {

    public static final Logger LOG = Logger.forName(StorageReader.class.getSimpleName());

    public static String[] getExternalStorageVolumes(Context context) {
        String state = System.getenv("SECONDARY_STORAGE");
        ArrayList<String> volumes = new ArrayList<>();
        // One entry per storage volume; entries for volumes that are not available are null and
        // skipped.
        File[] appFileDirs = context.getExternalFilesDirs(null);
        for (File appFileDir : appFileDirs) {
            if (appFileDir == null) {
                continue;
            }
            // Trims the app-specific path to its volume root, e.g.
            // /storage/XXXX/Android/data/pkg/files becomes /storage/XXXX.
            String volumePath = appFileDir.getPath().split("/Android")[0];
            // A volume counts when it is removable or its root appears in the SECONDARY_STORAGE
            // environment variable.
            if (Environment.isExternalStorageRemovable(appFileDir) ||
                    (state != null && state.contains(volumePath)) ) {
                volumes.add(volumePath);
            }
        }

        return volumes.toArray(new String[0]);
    }

    public static long getExternalStorageTotal(Context context) {
        long tot = 0;
        try {
            if (hasExternalStorage(context)) {
                // Uses only the first qualifying volume; if none qualify, index 0 throws and the
                // catch leaves tot at 0.
                StatFs stat = new StatFs(getExternalStorageVolumes(context)[0]);
                long blockSize = stat.getBlockSizeLong();
                long totalBlocks = stat.getBlockCountLong();
                tot = (blockSize * totalBlocks);
            }
        } catch (Exception e) {
            LOG.error(e);
        }
        return tot;
    }

    public static long getInternalStorageTotal() {
        long total = 0;
        try {
            String path = Environment.getExternalStorageDirectory().getPath();
            StatFs status = new StatFs(path);
            long blockSize = status.getBlockSizeLong();
            long totalBlocks = status.getBlockCountLong();
            total = blockSize * totalBlocks;
        } catch (Exception e) {
            LOG.error(e);
        }
        return total;
    }

    public static long getInternalStorageUsed() {
        long total = getInternalStorageTotal();
        long free = 0;
        try {
            String path = Environment.getExternalStorageDirectory().getPath();
            StatFs status = new StatFs(path);
            long blockSize = status.getBlockSizeLong();
            // Available blocks are the free blocks usable by apps, so used space here is total
            // minus that figure.
            long availableBlocks = status.getAvailableBlocksLong();
            free = blockSize * availableBlocks;
        } catch (Exception e) {
            LOG.error(e);
        }

        return total - free;
    }

    public static boolean hasExternalStorage(Context context) {
        return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) &&
                (ContextCompat.getExternalFilesDirs(context, null).length >= 2);
    }
}
