/*
 * Stores favicon bitmaps as files named by the SHA-1 of their page URL, in two directories: a temp
 * directory for staged files and a favicon directory for committed ones. saveFavIcon stages a
 * bitmap through writeFavIconFile and then renames it into the favicon directory. commitTempFile
 * does only that second step, for a file that is already staged. Both skip all work when the
 * committed file already exists, so a stored icon is not replaced. Bytes pass through
 * XorFileOutputStream, so each file holds PNG data XORed with a one-byte key.
 */
package app.browser.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.util.CommonUtils;
import app.core.Logger;
import app.util4.TextFormats;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class FavIconController {

    public static final Logger log = Logger.getLogger("FavIconController");

    public static FavIconController instance;

    /**
     * Lazily creates the shared instance under a class lock.
     */
    public static FavIconController getInstance() {
        if (instance == null) {
            synchronized (FavIconController.class) {
                if (instance == null) {
                    instance = new FavIconController();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the committed path; one URL always maps to one name, and a null or empty URL, a null
     * hash or a hashing exception yields null.
     */
    public static File getFavIconFile(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File dir = new File(CommonUtils.getFaviconDir());
        try {
            String name = TextFormats.sha1(url);
            if (name == null) {
                return null;
            }
            return new File(dir, name);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            log.exception(e);
            return null;
        }
    }

    /**
     * Uses the same naming as getFavIconFile but under the temp directory, so the staged and
     * committed files for one URL share a file name.
     */
    public static File getCacheFile(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File dir = new File(CommonUtils.getFaviconTempDir());
        try {
            String name = TextFormats.sha1(url);
            if (name == null) {
                return null;
            }
            return new File(dir, name);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            log.exception(e);
            return null;
        }
    }

    public void commitTempFile(Context context, String url) {
        if (url == null) {
            return;
        }
        File iconFile = getFavIconFile(context, url);
        // Does nothing when the committed file already exists or no path could be built.
        if (iconFile != null && !iconFile.exists()) {
            File dir = iconFile.getParentFile();
            if (!dir.exists()) {
                boolean createResult = dir.mkdirs();
                if (!createResult) {
                    log.error("Fail to create dir, path: " + dir.getAbsolutePath());
                    return;
                }
            }
            File tempFile = getCacheFile(context, url);
            // If nothing has been staged for this URL, the method returns without moving any file.
            if (tempFile != null && tempFile.exists()) {
                boolean renameResult = tempFile.renameTo(iconFile);
                if (!renameResult) {
                    log.error("Fail to rename file, " + tempFile.getAbsolutePath() + " -> " + iconFile.getAbsolutePath());
                    return;
                }
            }
        }
    }

    public void saveFavIcon(Context context, String url, Bitmap bitmap) {
        if (url == null || bitmap == null) {
            return;
        }
        File iconFile = getFavIconFile(context, url);
        if (iconFile != null && !iconFile.exists()) {
            File dir = iconFile.getParentFile();
            if (!dir.exists()) {
                boolean createResult = dir.mkdirs();
                if (!createResult) {
                    log.error("Fail to create dir, path: " + dir.getAbsolutePath());
                    return;
                }
            }
            File tempFile = getCacheFile(context, url);
            if (tempFile == null) {
                return;
            }
            // writeFavIconFile stages the bitmap at the same temp path computed above, so a
            // successful write means tempFile now exists and can be moved.
            boolean writeResult = writeFavIconFile(context, url, bitmap);
            if (writeResult) {
                boolean renameResult = tempFile.renameTo(iconFile);
                if (!renameResult) {
                    log.error("Fail to rename file, " + tempFile.getAbsolutePath() + " -> " + iconFile.getAbsolutePath());
                }
            }
        }
    }

    public boolean writeFavIconFile(Context context, String url, Bitmap bitmap) {
        if (url == null || bitmap == null) {
            return false;
        }
        File iconFile = getCacheFile(context, url);
        if (iconFile == null) {
            return false;
        }
        // The bitmap is written to a temp file first and then renamed into place
        File tempFile = new File(iconFile.getAbsolutePath() + "_temp");
        // A leftover working file from an earlier attempt is removed first; if it cannot be
        // deleted, the write is abandoned.
        if (tempFile.exists() && !tempFile.delete()) {
            log.error("Fail to delete file, path: " + tempFile.getAbsolutePath());
            return false;
        }
        File dir = tempFile.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            log.error("Fail to create dir, path: " + dir.getAbsolutePath());
            return false;
        }
        OutputStream outputStream = null;
        try {
            // Each PNG byte is XORed with the fixed key on its way to the file.
            outputStream = new XorFileOutputStream((byte) -102, new FileOutputStream(tempFile));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (FileNotFoundException e2) {
            log.exception(e2);
            return true;
        } finally {
            // Close errors are swallowed, so the rename below still runs.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }
        if (tempFile.renameTo(iconFile)) {
            return true;
        }
        log.error("Fail to rename file, " + tempFile.getAbsolutePath() + " -> " + iconFile.getAbsolutePath());
        return false;
    }
}
