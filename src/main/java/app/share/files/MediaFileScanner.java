/*
 * Finds media files on external storage by type, mostly under the WeChat app's external data
 * directory, whose fixed paths are exposed as constants. A single shared instance walks directory
 * trees, keeps files whose extension matches a numeric media type, and totals their sizes.
 * collectCategory drives the scan: it maps a category to a directory-name prefix, scans every
 * matching subdirectory of each base directory through scanFiles and listFilesRecursively, sorts
 * the combined files and appends them as one MediaGroup. The two format methods turn byte totals
 * into KB, MB or GB strings for display.
 */
package app.share.files;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import app.core.Logger;
import app.whatsapp.model.MediaFile;
import app.whatsapp.model.MediaGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class MediaFileScanner {

    public static final Logger logger = Logger.forClass(MediaFileScanner.class);

    /**
     * 微信外部数据目录
     */
    public static final String externalDataRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.tencent.mm";
    /**
     * Cache directory path
     */
    public static final String cacheDir = externalDataRoot + "/cache";
    /**
     * The download directory.
     */
    public static final String downloadDir = externalDataRoot + "/MicroMsg/Download";
    /**
     * The wxacache directories.
     */
    public static final List<String> wxaCacheDirs = Arrays.asList(
            externalDataRoot + "/MicroMsg/wxacache"
    );
    /**
     * Log file directory paths
     */
    public static final List<String> logDirs = Arrays.asList(
            externalDataRoot + "/files/log",
            externalDataRoot + "/files/onelog",
            externalDataRoot + "/files/tbslog",
            externalDataRoot + "/MicroMsg/crash"
    );

    public long lastScanTime = 0L;
    public List<String> directories;


    /**
     * The instance is built when this holder class is first initialized, which happens on the
     * first getInstance call; JVM class initialization ensures only one is created.
     */
    public static class InstanceHolder {
        public static MediaFileScanner instance = new MediaFileScanner();
    }

    public static MediaFileScanner getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Adds every non-hidden file under directory whose name passes matchesType to list and returns
     * their summed byte length; the caller owns list and sees it grow in place. A missing path
     * returns 0 and adds nothing.
     */
    public final long listFilesRecursively(int mediaType, String directory, List<MediaFile> list) {
        long totalSize = 0L;
        File file = new File(directory);
        if (file.exists() && file.isDirectory()) {
            // listFiles can return null on an I/O or permission error, so that case is treated as
            // an empty directory.
            File[] childFile = file.listFiles();
            if (childFile != null) {
                for (File f : childFile) {
                    if (f.isFile()) {
                        // Hidden files are skipped, but hidden directories are still descended
                        // into by the branch below.
                        if (!f.isHidden() && matchesType(mediaType, f.getName())) {
                            list.add(new MediaFile(f, mediaType, f.getName(), f.getPath(), f.length(), f.lastModified()));
                            totalSize += f.length();
                        }
                    } else if (f.isDirectory()) {
                        // Each entry of a subdirectory is passed back in by path; the recursive
                        // call then either adds it as a file or walks it as a directory, so depth
                        // is unlimited.
                        File[] childFileArray = f.listFiles();
                        if (childFileArray != null) {
                            for (File child : childFileArray) {
                                totalSize += listFilesRecursively(mediaType, child.getPath(), list);
                            }
                        }
                    }
                }
            }
        } else if (file.isFile()) {
            if (!file.isHidden() && matchesType(mediaType, file.getName())) {
                list.add(new MediaFile(file, mediaType, file.getName(), file.getPath(), file.length(), file.lastModified()));
                totalSize += file.length();
            }
        }
        return totalSize;
    }

    /**
     * Picks the largest unit the size strictly exceeds and prints two decimals using the default
     * locale, so 1536 gives 1.50KB and 5242880 gives 5.00MB. A size of exactly 1073741824 is not
     * above the GB bound and prints as 1024.00MB; anything up to 1048576 stays in KB, so 512
     * prints 0.50KB.
     */
    public String formatSize(long size) {
        String fileSizeString;
        if (size > 1073741824) {
            fileSizeString = String.format(Locale.getDefault(), "%.2fGB", (float) size * 1.0f / 1073741824);
        } else if (size > 1048576) {
            fileSizeString = String.format(Locale.getDefault(), "%.2fMB", (float) size * 1.0f / 1048576);
        } else {
            fileSizeString = String.format(Locale.getDefault(), "%.2fKB", (float) size * 1.0f / 1024);
        }
        return fileSizeString;
    }

    /**
     * Same unit choice as formatSize, but the quotient is truncated to an int, so 1572864 bytes
     * prints 1MB and any size below 1024 prints 0KB.
     */
    public String formatSizeAsInt(long size) {
        String fileSizeString;
        logger.debug("getIntFormattedSize ===> " + size);
        if (size > 1073741824) {
            fileSizeString = String.format(Locale.getDefault(), "%dGB", (int) (size * 1.0f / 1073741824));
        } else if (size > 1048576) {
            fileSizeString = String.format(Locale.getDefault(), "%dMB", (int) ((size) * 1.0f / 1048576));
        } else {
            fileSizeString = String.format(Locale.getDefault(), "%dKB", (int) ((size) * 1.0f / 1024));
        }
        return fileSizeString;
    }

    /**
     * 分类扫描(递归)
     *
     * @param mediaType 媒体文件种类
     * @param baseDir   起始目录
     * @return 文件列表及总大小
     */
    public final Pair<List<MediaFile>, Long> scanFiles(int mediaType, String baseDir) {
        // A fresh list per call, so results from different scans are never mixed; the pair holds
        // that list and the byte total from listFilesRecursively.
        List<MediaFile> allFiles = new ArrayList<>();
        long totalSize = listFilesRecursively(mediaType, baseDir, allFiles);
        return new Pair<>(allFiles, totalSize);
    }

    /**
     * 扫描各起始目录下名称以该种类前缀开头的子目录，结果加入 list，返回总大小
     */
    public final long collectCategory(List<String> baseDirs, int category, List<MediaGroup> list) {
        // The result is reported twice: as the returned total and as one MediaGroup appended to
        // list, which the caller supplies and may already hold groups for other categories.
        List<MediaFile> allFiles = new ArrayList<>();
        String prefix = null;
        long totalSize = 0;
        // 按种类确定目录名前缀
        switch (category) {
            // Only categories 2, 1, 4 and 7 get a prefix; any other value leaves prefix null.
            case 2: {
                prefix = "image";
                break;
            }
            case 1: {
                prefix = "video";
                break;
            }
            case 4: {
                prefix = "voice";
                break;
            }
            case 7: {
                prefix = "emoji";
                break;
            }
        }
        // With no prefix nothing is scanned, yet an empty group with size 0 is still added so the
        // caller gets one entry per requested category.
        if (TextUtils.isEmpty(prefix)) {
            list.add(new MediaGroup(category, allFiles, 0L));
            return 0;
        }
        // 扫描
        for (String baseDir : baseDirs) {
            // Base directories that do not exist or are not directories add nothing but do not
            // stop the loop over the rest.
            File file = new File(baseDir);
            List<MediaFile> childFiles = new ArrayList<>();
            if (file.exists() && file.isDirectory()) {
                File[] childFileArray = file.listFiles();
                if (childFileArray != null) {
                    for (File f : childFileArray) {
                        if (f != null) {
                            // The name is lowercased before the prefix test, so for category 2
                            // entries named Image, image_cache or images all match, while the
                            // prefix itself is already lowercase.
                            String fileName = f.getName().toLowerCase();
                            // A plain file whose name starts with the prefix also matches here;
                            // scanFiles then checks it alone through the single-file branch.
                            if (fileName.startsWith(prefix)) {
                                // The category number doubles as the media type for extension
                                // filtering, so category 2 keeps only jpg, png, jpeg and bmp files
                                // inside the matched directories.
                                Pair<List<MediaFile>, Long> scanResult = scanFiles(category, f.getAbsolutePath());
                                childFiles.addAll(scanResult.first);
                                totalSize += scanResult.second;
                            }
                        }
                    }
                }
            }
            // Files from each base directory are appended in base-directory order before the
            // single sort below.
            allFiles.addAll(childFiles);
        }
        // 排序
        Collections.sort(allFiles);
        // Sorting uses MediaFile's natural ordering and happens before the group is built, so the
        // group receives the sorted list and the summed size of every matched file.
        list.add(new MediaGroup(category, allFiles, totalSize));
        return totalSize;
    }


    /**
     * 判断媒体文件种类
     *
     * @param mediaType 媒体文件种类
     * @param fileName  文件名称
     * @return 判断结果
     */
    public final boolean matchesType(int mediaType, String fileName) {
        // Every branch lowercases the name first, so extension checks ignore case: clip.MP4
        // matches type 1.
        switch (mediaType) {
            case 1: {
                if (fileName.toLowerCase().endsWith(".rm"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".3gp"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".rmvb"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".m4v"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".mkv"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".avi"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".dat"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".mp4"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".wmv"))
                    return true;
                else
                    return fileName.toLowerCase().endsWith(".divx");
            }
            case 2: {
                if (fileName.toLowerCase().endsWith(".jpg"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".png"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".jpeg"))
                    return true;
                else
                    return fileName.toLowerCase().endsWith(".bmp");
            }
            case 4: {
                if (fileName.toLowerCase().endsWith(".opus"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".amr"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".mp3"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".au"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".ogg"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".wma"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".wav"))
                    return true;
                else
                    return fileName.toLowerCase().endsWith(".acc");
            }
            case 5: {
                if (fileName.toLowerCase().endsWith(".doc"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".docx"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".xls"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".xlsx"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".ppt"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".pptx"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".txt"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".rtf"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".chm"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".epub"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".pdf"))
                    return true;
                else if (fileName.toLowerCase().endsWith(".csv"))
                    return true;
                else
                    return fileName.toLowerCase().endsWith(".apk");
            }
            // Types 6, 7 and 8 accept any file name, so category 7 keeps every non-hidden file
            // found under the matching directories.
            case 6:
            case 7:
            case 8: {
                return true;
            }
            // Type 3 accepts only .opus names, a subset of the type 4 list.
            case 3: {
                return fileName.toLowerCase().endsWith(".opus");
            }
            // Unknown types match nothing, so listFilesRecursively adds no files for them and
            // returns 0.
            default:
                return false;
        }
    }
}
