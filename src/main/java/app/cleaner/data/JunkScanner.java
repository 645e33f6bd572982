/*
 * Finds media files on disk for a chosen file type and maps type codes to title string resources.
 * One shared instance is created lazily through getInstance. scanPath walks a file or folder tree
 * and passes each visible regular file through isMatchingType. It appends a MediaFile for every
 * match to the caller's list and returns the summed byte size. The type codes 1 to 6 are shared by
 * getJunkTitleRes, isMatchingType and the MediaFile records that scanPath builds.
 */
package app.cleaner.data;

import android.content.Context;

import app.core.Logger;
import app.StringResources;
import app.whatsapp.model.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JunkScanner {
    public static final Logger LOG = Logger.getLogger(JunkScanner.class);

    public static final List<String> IGNORED_PATHS = new ArrayList<String>() {{
        add("/WhatsApp/.trash"); // Trash
        add("/WhatsApp/.Shared");
        add("/WhatsApp/Media/wallpaper"); // Wallpaper
        add("/WhatsApp/Backups/wallpaper.bkup"); // Wallpaper backups
    }};

    public Context context;

    /**
     * Volatile so that the double-checked locking in getInstance hands a fully constructed scanner
     * to other threads.
     */
    public static volatile JunkScanner instance;

    /**
     * Returns the shared scanner and builds it on the first call; the context passed on later
     * calls is ignored, because the first scanner's application context is kept.
     */
    public static JunkScanner getInstance(Context context) {
        if (instance == null) {
            synchronized (JunkScanner.class) {
                if (instance == null) {
                    instance = new JunkScanner(context);
                }
            }
        }
        return instance;
    }

    public JunkScanner(Context context) {
        // Keeps the application context rather than the one passed in, so this long-lived
        // singleton holds no reference to a shorter-lived Activity or Service context.
        this.context = context.getApplicationContext();
    }

    /**
     * @param junkType 1 video, 2 image, 3 voice, 4 audio, 5 document, 6 junk
     */
    public static int getJunkTitleRes(int junkType) {
        int titleRes;
        switch (junkType) {
            case 1:
                titleRes = StringResources.text_title_video_message;
                break;
            case 2:
                titleRes = StringResources.text_title_image_message;
                break;
            case 3:
                titleRes = StringResources.text_title_voice_message;
                break;
            case 4:
                titleRes = StringResources.text_title_audio_message;
                break;
            case 5:
                titleRes = StringResources.text_title_document_message;
                break;
            case 6:
                titleRes = StringResources.text_title_junk_message;
                break;
            default:
                // Any code outside 1 to 6 falls back to the unknown title; for example
                // getJunkTitleRes(7) returns StringResources.unknown, while getJunkTitleRes(3)
                // returns the voice title.
                titleRes = StringResources.unknown;
        }
        return titleRes;
    }

    /**
     * Adds a MediaFile for every visible regular file at or under filePath whose name matches
     * fileType, and returns their summed length in bytes. Results are appended, so the caller owns
     * the list and any entries already in it. For example, scanning with type 2 a folder that
     * holds a.jpg (100 bytes), .h.jpg and sub/b.png (50 bytes) adds two entries and returns 150,
     * because hidden files are skipped.
     */
    public final long scanPath(int fileType, String filePath, List<MediaFile> resultFiles) {
        long scannedSize = 0L;

        File folder = new File(filePath);
        // A missing path, or one that is not a directory, is treated as a single file; a missing
        // path fails the isFile check below and yields 0.
        if (!folder.exists() || !folder.isDirectory()) {
            File file = folder;
            if (!file.isFile() || file.isHidden()) {
                return scannedSize;
            }

            if (!isMatchingType(fileType, file.getName())) {
                return scannedSize;
            }

            resultFiles.add(new MediaFile(file, fileType, file.getName(), file.getPath(), file.length(), file.lastModified()));

            scannedSize += file.length();

            LOG.info(file.getPath());
        } else {
            File[] files = folder.listFiles();
            // listFiles returns null when the folder cannot be listed, so such a folder adds
            // nothing instead of throwing while iterating.
            if (files == null) {
                return scannedSize;
            }

            for (File file : files) {
                if (file.isFile()) {
                    if (file.isHidden()) {
                        continue;
                    }

                    if (!isMatchingType(fileType, file.getName())) {
                        continue;
                    }

                    resultFiles.add(new MediaFile(file, fileType, file.getName(), file.getPath(), file.length(), file.lastModified()));

                    scannedSize += file.length();

                    LOG.info(file.getPath());
                } else if (file.isDirectory()) {
                    File[] innerFiles = file.listFiles();
                    if (innerFiles == null) {
                        continue;
                    }
                    for (File innerFile : innerFiles) {
                        scannedSize += scanPath(fileType, innerFile.getPath(), resultFiles);
                    }
                }
            }
        }
        return scannedSize;
    }

    /**
     * File types: 1 video, 2 image, 3 voice, 4 audio, 5 document, 6 junk.
     */
    public final boolean isMatchingType(int fileType, String name) {
        // Matching is a case-insensitive suffix test on the name, so "Clip.MP4" counts as video.
        // Type 3 accepts only .opus, which type 4 also accepts. Type 6 accepts every name, and
        // unknown codes match nothing.
        switch (fileType) {
            case 1:
                // WhatsApp Video
                if (name.toLowerCase().endsWith(".rm")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".3gp")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".rmvb")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".m4v")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".mkv")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".avi")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".dat")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".mp4")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".wmv")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".divx")) {
                    return true;
                } else {
                    return false;
                }
            case 2:
                // WhatsApp Image
                if (name.toLowerCase().endsWith(".jpg")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".png")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".jpeg")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".bmp")) {
                    return true;
                } else {
                    return false;
                }
            case 4:
                // WhatsApp Audio
                if (name.toLowerCase().endsWith(".opus")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".amr")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".mp3")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".au")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".ogg")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".wma")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".wav")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".acc")) {
                    return true;
                } else {
                    return false;
                }
            case 5:
                // WhatsApp Document
                if (name.toLowerCase().endsWith(".doc")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".docx")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".xls")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".xlsx")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".ppt")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".pptx")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".txt")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".rtf")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".chm")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".epub")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".pdf")) {
                    return true;
                } else if (name.toLowerCase().endsWith(".csv")) {
                    return true;
                } else {
                    return false;
                }
            case 3:
                if (name.toLowerCase().endsWith(".opus")) {
                    return true;
                } else {
                    return false;
                }
            case 6:
                return true;
            default:
                return false;
        }
    }
}
