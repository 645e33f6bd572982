/*
 * Collects storage roots, always starting with the device's external storage directory typed as
 * ExternalStorage when it is non-null. It then tries several sources for extra volumes, typed
 * SdCard, in a fixed order: the app's external files directories, the first removable volume
 * reported by StorageManager through reflection, the SECONDARY_STORAGE environment variable, an
 * optional parse of mount output, and finally /system/etc/vold.fstab. Each candidate must pass
 * isValidStorage and is deduplicated against a set of paths already added. The scan stops at the
 * first source that adds anything new. getStorages runs the scan once, caches the result under the
 * class lock and hands out copies.
 */
package app.util4;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import androidx.core.content.ContextCompat;

import app.core.Logger;
import app.storage2.StoragePath;
import app.storage2.StorageType;
import app.util.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class StorageFinder {
    /**
     * Tagged "StorageUtils" rather than with this class, so log lines from here appear under that
     * tag.
     */
    public static final Logger LOGGER = Logger.forTag("StorageUtils");

    /**
     * Gates the mount-command scan. It is false unless set from outside, since nothing here
     * assigns it.
     */
    public static boolean commandScanEnabled = false;
    /**
     * Written once by getStorages and read and written only under the StorageFinder.class lock.
     * Nothing here clears it, so later volume changes are not picked up.
     */
    public static List<StoragePath> cachedStorages;


    /**
     * A path counts as storage only if it is non-null, exists, and FileUtils.getStorageInfo
     * reports a total space above zero. An existing but empty-sized mount point is rejected.
     */
    public static boolean isValidStorage(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                if (FileUtils.getStorageInfo(path).totalSpace > 0L) {
                    LOGGER.debug("SdcardPath: " + path + " exist.");
                    return true;
                }
                LOGGER.debug(path + " total size is 0. Not set it as storage.");
            } else {
                LOGGER.debug(path + " doesn't exist. Not set it as storage.");
            }
        }

        return false;
    }

    /**
     * Never returns null. If every source fails, the list holds only the device storage, or is
     * empty when that is null.
     */
    public static ArrayList<StoragePath> findAllStorages() {
        StorageType storageType = StorageType.SdCard;

        LOGGER.debug("==> findAllExternalStorage");

        ArrayList<StoragePath> allStorages = new ArrayList<>();
        // Mirrors the paths in allStorages for duplicate checks. Matching is by exact string, so
        // "/storage/x" and "/storage/x/" count as different paths.
        HashSet<String> allStoragePaths = new HashSet<>();

        // Device built-in storage
        File deviceStorage = Environment.getExternalStorageDirectory();
        if (deviceStorage != null) {
            LOGGER.debug("Add device storage: " + deviceStorage.getAbsolutePath());

            allStorages.add(new StoragePath(StorageType.ExternalStorage, deviceStorage.getAbsolutePath()));
            allStoragePaths.add(deviceStorage.getAbsolutePath());
        } else {
            LOGGER.debug("Device storage is null");
        }

        // Baseline for the early returns: each source ends the scan as soon as the list has grown
        // past this count.
        int allStorageCountBeforeScan = allStorages.size();

        ArrayList<String> storagePaths;

        // Get storage from the app's external files dirs
        {
            LOGGER.debug("Get sdcard from ExternalFileDir");

            LOGGER.debug("getAllExternalStoragesByExternalFileDirs");
            Application application = CommonUtils.application;
            storagePaths = null;
            if (application != null) {
                try {
                    // The array has one entry per volume and may contain null entries for volumes
                    // that are not available, which the loop skips.
                    File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(application, null);
                    if (externalFilesDirs.length > 0) {
                        storagePaths = new ArrayList<>();
                        for (File file : externalFilesDirs) {
                            LOGGER.debug("getAllExternalStoragesByExternalFileDirs, file:" + file);
                            if (file == null) {
                                continue;
                            }
                            String absolutePath = file.getAbsolutePath();
                            // Example: "/storage/ABCD-1234/Android/data/com.example.app/files"
                            // gives index 19. substring(0, 18) then yields "/storage/ABCD-1234".
                            // The check index > 0 keeps index - 1 from going negative.
                            int index = absolutePath.indexOf("Android/data/" + CommonUtils.application.getPackageName() + "/files");
                            if (index > 0) {
                                // Cut off the separator in front of "Android/data"
                                storagePaths.add(absolutePath.substring(0, index - 1));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure discards the whole partial list, so this source contributes
                    // nothing.
                    storagePaths = null;
                }
            }

            // A root equal to the device storage path is skipped by the set, so only other volumes
            // can end the scan here.
            if (storagePaths != null && storagePaths.size() > 0) {
                for (String storageDirectory : storagePaths) {

                    if (isValidStorage(storageDirectory)) {
                        if (!allStoragePaths.contains(storageDirectory)) {
                            LOGGER.debug("Add sdcard by Android ExternalFileDirs: " + storageDirectory);

                            allStorages.add(new StoragePath(storageType, storageDirectory));
                            allStoragePaths.add(storageDirectory);
                        }
                    }
                }
            }

            if (allStorages.size() > allStorageCountBeforeScan) {
                return allStorages;
            }
        }


        // Get storage from StorageManager: first removable volume, looked up by reflection
        {
            String sdcardPath = null;
            if (CommonUtils.application != null) {
            StorageManager storageManager = (StorageManager) CommonUtils.application.getSystemService(Context.STORAGE_SERVICE);
            try {
                // Looked up by reflection. A missing class or method is logged and leaves
                // sdcardPath null, which isValidStorage then rejects.
                Class<?> storageVolumeClass = Class.forName("android.os.storage.StorageVolume");
                Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
                Method getPath = storageVolumeClass.getMethod("getPath");
                Method isRemovable = storageVolumeClass.getMethod("isRemovable");
                Object volumes = getVolumeList.invoke(storageManager);
                int length = Array.getLength(volumes);
                for (int i = 0; i < length; i++) {
                    Object volume = Array.get(volumes, i);
                    String path = (String) getPath.invoke(volume);
                    // Stops at the first removable volume, so at most one path comes from this
                    // source.
                    if ((Boolean) isRemovable.invoke(volume)) {
                        sdcardPath = path;
                        break;
                    }
                }
            } catch (ClassNotFoundException e) {
                LOGGER.logException(e);
            } catch (InvocationTargetException e) {
                LOGGER.logException(e);
            } catch (NoSuchMethodException e) {
                LOGGER.logException(e);
            } catch (IllegalAccessException e) {
                LOGGER.logException(e);
            }
            }
            LOGGER.debug("Get sdcard by StorageManager:" + sdcardPath);

            if (isValidStorage(sdcardPath)) {
                if (!allStoragePaths.contains(sdcardPath)) {
                    LOGGER.debug("Add sdcard by StorageManager:" + sdcardPath);

                    allStorages.add(new StoragePath(storageType, sdcardPath));
                    allStoragePaths.add(sdcardPath);
                }
            }

            if (allStorages.size() > allStorageCountBeforeScan) {
                return allStorages;
            }
        }


        {
            // Get storage from Environment
            String sdcardPath = System.getenv("SECONDARY_STORAGE");
            LOGGER.debug("get storage by SECONDARY_STORAGE: " + sdcardPath);

            if (isValidStorage(sdcardPath)) {
                if (!allStoragePaths.contains(sdcardPath)) {
                    LOGGER.debug("Add sdcard by SECONDARY_STORAGE:" + sdcardPath);

                    allStorages.add(new StoragePath(storageType, sdcardPath));
                    allStoragePaths.add(sdcardPath);
                }
            }

            if (allStorages.size() > allStorageCountBeforeScan) {
                return allStorages;
            }
        }

        // Get storage from Command (Only if enabled)
        if (commandScanEnabled) {
            LOGGER.debug("Get sdcard from Command");

            storagePaths = new ArrayList<>();
            StringBuilder out = new StringBuilder();

            try {

                // mount command: shows the most currrent list of active mount points on the system
                java.lang.Process process = new ProcessBuilder()
                        .command("mount")
                        .redirectErrorStream(true)
                        .start();
                // The output is read to the end before waitFor, so the child process cannot stall
                // on a full output pipe.
                InputStream is = process.getInputStream();
                byte[] buffer = new byte[1024];

                int count;
                while ((count = is.read(buffer)) != -1) {
                    out.append(new String(buffer, 0, count));
                }
                is.close();
                process.waitFor();

                String systemFStabInfo = out.toString();

                String[] lines = systemFStabInfo.split("\n");
                for (String line : lines) {
                    // Lines containing "asec" are dropped before the filesystem pattern is tried.
                    if (line.toLowerCase(Locale.US).contains("asec")) {
                        continue;
                    }
                    // Keeps read-write lines that mention vold and one of the listed filesystems.
                    // Example: "/dev/block/vold/x /mnt/media_rw/sdcard1 vfat rw" keeps only
                    // "/mnt/media_rw/sdcard1", because the device token contains vold and the
                    // other tokens do not start with "/".
                    if (line.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
                        String[] layout = line.split(" ");
                        for (String item : layout) {
                            // mount point must start with /
                            if (item.startsWith("/") && !item.toLowerCase(Locale.US).contains("vold") && !storagePaths.contains(item)) {
                                storagePaths.add(item);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // On failure, paths parsed before the exception stay in storagePaths and are still
                // validated below.
                LOGGER.error(e.getMessage(), e);
            }

            for (String storageDirectory : storagePaths) {

                if (isValidStorage(storageDirectory)) {
                    if (!allStoragePaths.contains(storageDirectory)) {
                        LOGGER.debug("Add sdcard by Command: " + storageDirectory);

                        allStorages.add(new StoragePath(storageType, storageDirectory));
                        allStoragePaths.add(storageDirectory);
                    }
                }
            }

            if (allStorages.size() > allStorageCountBeforeScan) {
                return allStorages;
            }
        }

        // Get storage from File
        storagePaths = null;

        // Check /system/etc/vold.fstab
        {
            LOGGER.debug("Get sdcard from File");

            String workingFile = "/system/etc/vold.fstab";
            if (new File(workingFile).exists()) {
                BufferedReader bufReader = null;
                FileReader fReader = null;
                try {
                    fReader = new FileReader(workingFile);
                    bufReader = new BufferedReader(fReader);

                    storagePaths = new ArrayList<>();
                    while (bufReader.ready()) {
                        String line = bufReader.readLine().trim();
                        if (line.startsWith("dev_mount")) {
                            String[] tokens = line.split(" ");
                            // Example: "dev_mount sdcard /mnt/sdcard auto /devices/..." has at
                            // least five tokens and the label sdcard, so "/mnt/sdcard" is taken.
                            if (tokens.length >= 5 && tokens[0].equals("dev_mount")) {
                                if (tokens[1].equals("sdcard") || tokens[1].equals("ext_card")) {
                                    storagePaths.add(tokens[2]);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any read or parse error discards everything parsed from the file.
                    storagePaths = null;
                } finally {
                    if (fReader != null) {
                        try {
                            fReader.close();
                        } catch (IOException e) {
                            // Ignore
                        }
                    }

                    if (bufReader != null) {
                        try {
                            bufReader.close();
                        } catch (IOException e) {
                            // Ignore
                        }
                    }
                }
            }
        }

        // This is the last source, so its result is returned whether or not it added anything.
        if (storagePaths != null) {
            for (String storageDirectory : storagePaths) {

                if (isValidStorage(storageDirectory)) {
                    if (!allStoragePaths.contains(storageDirectory)) {
                        LOGGER.debug("Add sdcard by file: " + storageDirectory);

                        allStorages.add(new StoragePath(storageType, storageDirectory));
                        allStoragePaths.add(storageDirectory);
                    }
                }
            }
        }

        return allStorages;
    }

    /**
     * The first call scans and caches the result; every later call returns a copy of the cache. A
     * result holding only device storage is cached just the same and never rescanned. Copying in
     * both directions means callers may modify the returned list without touching the cache.
     */
    public static ArrayList<StoragePath> getStorages() {
        ArrayList<StoragePath> results = null;

        // The lock is held through the whole scan, so concurrent first callers wait and do not
        // scan twice.
        synchronized (StorageFinder.class) {
            if (cachedStorages != null) {
                results = new ArrayList<>(cachedStorages);
            } else {
                results = findAllStorages();

                cachedStorages = new ArrayList<>(results);
            }
        }

        return results;
    }
}
