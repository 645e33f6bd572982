/*
 * Static file helpers built around a verified copy. copyFile checks the source and destination,
 * streams bytes through FileChannel and syncs them to storage. It then checks the content through
 * compareFiles, contentEquals and isRangeEqual, and deletes the destination on a mismatch.
 * Deletions go through deleteFile or deleteRecursively, which, like copyFile, report to the shared
 * static listeners list before each step and after each success. Other helpers create parent
 * directories, sum sizes, read free space and write a string to a file, while isRangeEqual and
 * copyFile let checked exceptions escape undeclared through rethrowUnchecked.
 */
package app.util4;

import android.annotation.SuppressLint;
import android.util.Log;

import app.core.Logger;
import app.core.SharedInstance;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class FileUtils {
    /**
     * Shared logger for this class; copyFile also uses its formatMessage and logFileWriter
     * directly.
     */
    public static final Logger LOG = Logger.getLogger(FileUtils.class);
    // Chars that are illegal in file names.
    public static final int[] ILLEGAL_CHARS = {
            34, 60, 62, 124, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
            16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 58, 42,
            63, 92, 47
    };

    static {
        // Sorts the codes into ascending order in place, once, when the class loads, because the
        // literal lists them out of order.
        Arrays.sort(ILLEGAL_CHARS);
        // Known image, video and audio extensions.
        new HashSet<>(Arrays.asList(new String[]{"jpg", "jpeg", "png", "bmp", "gif", "raw"}));
        new HashSet<>(Arrays.asList(new String[]{"rm", "rmvb", "wmv", "mkv", "flv", "avi", "3g2", "3gp", "3gpp", "asx",
                "m4v", "mov", "mp4", "srt", "swf", "vob", "asf", "mpg", "m3u8"}));
        new HashSet<>(Arrays.asList(new String[]{"ogg", "mp3", "wav", "wma", "gsm", "au", "amr"}));
    }

    /**
     * test if 2 files have the same contents of specified range
     */
    public static boolean isRangeEqual(File file1, File file2, long offsetInBytes, int rangeLen) {
        // Returns false without opening either file when offset plus length runs past the end of
        // either file; for example, offset 90 and length 10 on a 100-byte file give 100, which is
        // allowed. Otherwise it reads rangeLen bytes from each file at the offset and compares
        // them byte by byte. Any failure, including an I/O error, is rethrown unchanged through
        // rethrowUnchecked.
        try {
            final int range = rangeLen;
            if (offsetInBytes + range > file1.length()) {
                LOG.warn("offset + length is large than the length of file1:" + file1.getAbsolutePath()
                        + ", offset: " + offsetInBytes + ", length: " + rangeLen + ", file1 length: " + file1.length());
                return false;
            } else if (offsetInBytes + range > file2.length()) {
                String msg = "offset + length is large than the length of file2:" + file2.getAbsolutePath()
                        + ", offset: " + offsetInBytes + ", length: " + rangeLen + ", file2 length: " + file2.length();
                LOG.warn(msg);
                SharedInstance.getInstance();
                new IllegalArgumentException(msg);
                return false;
            }
            RandomAccessFile raFile1 = null;
            RandomAccessFile raFile2 = null;
            try {
                // compare range of files
                raFile1 = new RandomAccessFile(file1, "r");
                raFile2 = new RandomAccessFile(file2, "r");

                byte[] ba1 = new byte[rangeLen];
                byte[] ba2 = new byte[rangeLen];
                // Seeks only for a positive offset, because a fresh RandomAccessFile already
                // starts at the first byte.
                if (offsetInBytes > 0) {
                    raFile1.seek(offsetInBytes);
                    raFile2.seek(offsetInBytes);
                }

                raFile1.read(ba1);
                raFile2.read(ba2);

                if (ba1 == ba2) {
                    return true;
                }

                if (ba1 == null || ba2 == null) {
                    return false;
                }

                if (rangeLen != rangeLen) {
                    return false;
                }

                // The first differing byte ends the comparison with false.
                for (int i = 0; i < rangeLen; i++) {
                    if (ba1[i] != ba2[i]) {
                        return false;
                    }
                }
            } finally {
                // Both files are closed in finally whether the comparison returns or throws, and
                // the null checks cover an open that failed.
                if (null != raFile1) raFile1.close();
                if (null != raFile2) raFile2.close();
            }
            return true;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Copies srcFile to a destFile that must not yet exist, then verifies the result and deletes
     * destFile if it does not match. The steps run in this order: log, check the paths and free
     * space, notify onCopying, copy in chunks, sync, verify, notify onCopied. Every checked
     * exception is thrown unchanged but undeclared through rethrowUnchecked, so callers get
     * IOException or FileNotFoundException without a throws clause.
     */
    public static void copyFile(File srcFile, File destFile) {
        try {
            String copyMessage = "==> Copy : " + srcFile.toString() + " -> " + destFile.toString();
            // Emits the copy message at info level straight through Logger's static switches: to
            // the log file writer, to logcat and to any log listener, each only when it is enabled
            // or set.
            if ((Logger.logcatEnabled || Logger.fileLogEnabled) && LOG.isInfoEnabled()) {
                String formattedMessage = LOG.formatMessage(copyMessage == null ? "" : copyMessage);
                if (Logger.fileLogEnabled && LOG.logFileWriter != null) {
                    LOG.logFileWriter.write(formattedMessage);
                }
                if (Logger.logcatEnabled) {
                    Log.i(Logger.logTag, formattedMessage);
                }
                if (Logger.logListener != null) {
                    Logger.logListener.info(Logger.listenerTag, formattedMessage);
                }
            }
            // Fails for a missing source or a source that is a directory, and for a source and
            // destination with the same canonical path. It also fails when the destination's
            // parent is missing and cannot be created.
            if (!srcFile.exists()) {
                throw new FileNotFoundException(srcFile.getAbsolutePath() + " doesn't exist");
            } else if (srcFile.isDirectory()) {
                throw new IOException("Source '" + srcFile + "' exists but is a directory");
            } else if (srcFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
                throw new IOException("Source '" + srcFile + "' and destination '" + destFile + "' are the same");
            } else if (destFile.getParentFile() != null && !destFile.getParentFile().exists() && !destFile.getParentFile().mkdirs()) {
                throw new IOException("Destination '" + destFile + "' directory cannot be created");
            } else {
                // getStorageInfo reports zero usable space for a missing path, so in that case
                // only an empty source passes this check.
                SpaceInfo spaceInfo = getStorageInfo(destFile.getParent());
                if (spaceInfo.usableSpace < srcFile.length()) {
                    throw new IOException("No enough space for " + destFile.getParent() + ", its available size is: " + AppUtils.formatFileSize(spaceInfo.usableSpace));
                }

                // An existing destination is never overwritten: whether it is a directory or a
                // plain file, the copy stops.
                if (destFile.exists()) {
                    if (destFile.isDirectory()) {
                        throw new IOException("Destination '" + destFile + "' exists and is a directory.");
                    } else {
                        throw new IOException("Destination '" + destFile + "' exists.");
                    }
                } else {
                    if (!ensureParentDirectory(destFile)) {
                        throw new IOException("Failed to ensure the parent directory of the file:" + destFile);
                    } else {
                        // Listeners hear onCopying before any byte is written, and the existence
                        // check is repeated after them, so a file created in between stops the
                        // copy.
                        for (FileOperationListener listener : listeners) {
                            listener.onCopying(srcFile, destFile);
                        }

                        LOG.debug("Copy, " + srcFile.getAbsolutePath() + " -> " + destFile.getAbsolutePath());

                        if (destFile.exists()) {
                            throw new IOException("Destination '" + destFile + "' exists.");
                        } else {
                            // A 256 KiB buffer, used only by the fallback path for positions past
                            // Integer.MAX_VALUE.
                            ByteBuffer buf = ByteBuffer.allocate(262144);
                            FileInputStream fis = null;
                            FileOutputStream fos = null;
                            FileChannel input = null;
                            FileChannel output = null;

                            try {
                                fis = new FileInputStream(srcFile);
                                fos = new FileOutputStream(destFile);
                                input = fis.getChannel();
                                output = fos.getChannel();
                                long size = input.size();
                                long pos = 0L;

                                boolean hasByteCountZeroIssue = false;
                                long count;
                                // Moves at most 4096 bytes per pass and advances pos by the count
                                // actually moved; for example, with size 10000 and pos 8192 the
                                // last pass asks for 1808 bytes.
                                for (boolean mustForceWrite = false; pos < size; pos += count) {
                                    count = size - pos > 4096L ? 4096L : size - pos;

                                    try {
                                        // Positions up to Integer.MAX_VALUE use transferFrom.
                                        // Beyond that, the code reads into buf at pos, writes at
                                        // the same position and forces to disk after each write,
                                        // and it forces once more before the first such write so
                                        // earlier data is on disk too.
                                        if (pos <= 2147483647L) {
                                            count = output.transferFrom(input, pos, count);
                                        } else {
                                            if (!mustForceWrite) {
                                                output.force(true);
                                                mustForceWrite = true;
                                            }

                                            input.read(buf, pos);
                                            ((Buffer) buf).flip();
                                            count = output.write(buf, pos);
                                            output.force(true);
                                            buf.compact();
                                        }

                                        // A pass that moves nothing re-reads the source size, so
                                        // the loop can end if the source has shrunk to pos. The
                                        // warning is logged on the first such pass and once more
                                        // after the loop.
                                        if (count <= 0) {
                                            size = input.size();
                                            if (!hasByteCountZeroIssue) {
                                                LOG.warn("hasByteCountZeroIssue");
                                            }

                                            hasByteCountZeroIssue = true;
                                        }
                                    } catch (ClosedByInterruptException e) {
                                        // An interrupt closes the channel; the partial destination
                                        // is deleted and the loop is left, so the close steps
                                        // below still run.
                                        LOG.debug("Cancel copy by interrupt");
                                        if (destFile.exists()) {
                                            deleteFile(destFile);
                                        }
                                        break;
                                    } catch (IllegalArgumentException e) {
                                        // An IllegalArgumentException from the channel calls is
                                        // turned into an IOException after the partial file is
                                        // removed.
                                        if (destFile.exists()) {
                                            deleteFile(destFile);
                                        }
                                        throw new IOException(e);
                                    }
                                }

                                // Flush and sync push the written bytes to storage before the
                                // streams close and before verification reads destFile back.
                                // Closing here and again in finally is harmless, because a second
                                // close of these streams and channels does nothing.
                                fos.flush();
                                fos.getFD().sync();
                                if (output != null) {
                                    try {
                                        output.close();
                                    } catch (IOException e) {
                                    }
                                }

                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }

                                try {
                                    input.close();
                                } catch (IOException e) {
                                }

                                try {
                                    fis.close();
                                } catch (IOException e) {
                                }

                                if (hasByteCountZeroIssue) {
                                    LOG.warn("hasByteCountZeroIssue");
                                }
                            } catch (Exception e) {
                                if (destFile.exists()) {
                                    deleteFile(destFile);
                                }

                                throw e;
                            } finally {
                                if (output != null) {
                                    try {
                                        output.close();
                                    } catch (IOException e) {
                                    }
                                }

                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                    }
                                }

                                if (input != null) {
                                    try {
                                        input.close();
                                    } catch (IOException e) {
                                    }
                                }

                                if (fis != null) {
                                    try {
                                        fis.close();
                                    } catch (IOException e) {
                                    }
                                }

                            }

                            // For verification, compareFiles gives 0 when the lengths differ,
                            // which fails the copy, and 1 for the same canonical file. Only -1,
                            // meaning the same length but different files, reaches the content
                            // checks below.
                            boolean contentEqualsRoughly = false;
                            LOG.debug("contentEqualsRoughly, file 1: " + srcFile + ", file2:" + destFile);
                            long srcLen = srcFile.length();
                            long dstLen = destFile.length();
                            int samefile = compareFiles(srcFile, destFile);
                            if (samefile >= 0) {
                                contentEqualsRoughly = samefile != 0;
                            } else if (srcLen != dstLen) {
                                LOG.debug("length not equal, file1:" + srcLen + ", file2:" + dstLen);
                                contentEqualsRoughly = false;
                            } else if (srcLen < 50L) {
                                // Files under 50 bytes are compared in full.
                                contentEqualsRoughly = contentEquals(srcFile, destFile);
                            } else {
                                // Larger files are sampled in three 10-byte ranges (start, end and
                                // middle), stopping at the first mismatch; for example, a 100-byte
                                // file is checked at offsets 0, 90 and 45. Bytes outside these
                                // ranges are not compared.
                                int rangeLen = 10;
                                long offsetInBytes = 0L;
                                contentEqualsRoughly = isRangeEqual(srcFile, destFile, offsetInBytes, rangeLen);
                                if (contentEqualsRoughly) {
                                    contentEqualsRoughly = isRangeEqual(srcFile, destFile, srcFile.length() - 10L, rangeLen);
                                }

                                if (contentEqualsRoughly) {
                                    contentEqualsRoughly = isRangeEqual(srcFile, destFile, srcFile.length() / 2L - 5L, rangeLen);
                                }
                            }

                            // A mismatch deletes destFile, notifying the delete listeners, and
                            // throws; a match calls onCopied on every listener.
                            if (!contentEqualsRoughly) {
                                deleteFile(destFile);
                                throw new IOException("targetFile is not content equal with srcFile");
                            } else {
                                for (FileOperationListener listener : listeners) {
                                    listener.onCopied(srcFile, destFile);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Rethrows whatever was caught, checked or not, exactly as it was.
            throw rethrowUnchecked(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is
        // while the compiler treats it as unchecked. The RuntimeException return type only lets
        // callers write throw rethrowUnchecked(t), and the method never returns.
        throw (T) thrown;
    }

    /**
     * Byte counts for a storage path, filled in by getStorageInfo; both stay 0 when the path does
     * not exist.
     */
    public static class SpaceInfo {
        public long usableSpace;
        public long totalSpace;
    }

    /**
     * A shared static registry of copy and delete observers, called in list order on the calling
     * thread. The for-each loops over this ArrayList throw ConcurrentModificationException if a
     * callback adds or removes a listener.
     */
    public static List<FileOperationListener> listeners = new ArrayList<>();

    /**
     * Deletes a single file or an empty directory with File.delete, calling onDeleting first and
     * onDeleted only when the delete succeeds, and returns the result of the delete.
     */
    public static boolean deleteFile(File file) {
        notifyDeleting(file);
        boolean success = file.delete();
        if (success) {
            notifyDeleted(file);
        }
        return success;
    }

    /**
     * Deletes dir and everything below it depth first, notifying listeners around each delete. A
     * missing path counts as success, and a plain file passed as dir is deleted directly. The
     * first entry that cannot be deleted stops the walk with false and leaves later entries in
     * place.
     */
    public static boolean deleteRecursively(File dir) {

        LOG.debug("==> deleteRecursively: " + dir);
        if (!dir.exists()) {
            return true;
        }

        // 1. if Directory, delete all files and subdirs.
        if (dir.isDirectory()) {
            // listFiles returns null on an I/O error; the children are then skipped, and the final
            // delete fails if the directory still has entries.
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isFile()) {
                        // delete file, catch error if failed.
                        notifyDeleting(file);
                        boolean success = file.delete();
                        if (!success) {
                            LOG.warn("Fail to delete file, path: " + file.getAbsolutePath());
                            return false;
                        }
                        notifyDeleted(file);
                    } else {
                        // if directory, descend, catch error if failed.
                        if (!deleteRecursively(file)) {
                            return false;
                        }

                    }
                }
            }
        } // end for if Directory

        // 2. delete directory or file.
        notifyDeleting(dir);
        boolean success = dir.delete();
        if (success) {
            notifyDeleted(dir);
        } else {
            LOG.warn("Fail to delete file, path: " + dir.getAbsolutePath());
        }
        return success;
    }

    /**
     * Behaves the same as deleteRecursively, as does deleteDirectory below.
     */
    public static boolean deleteDir(File dir) {
        return deleteRecursively(dir);
    }

    public static boolean deleteDirectory(File dir) {
        return deleteRecursively(dir);
    }

    /**
     * True when folder is already a directory or when mkdirs creates it along with any missing
     * parents; a plain file at that path gives false.
     */
    public static boolean ensureDirectory(File folder) {
        return !(!folder.isDirectory() && !folder.mkdirs());
    }

    /**
     * Returns false for a null file or for one with no parent, such as a bare relative name.
     * Otherwise it returns true once the parent exists as a directory, creating it if needed.
     */
    public static boolean ensureParentDirectory(File file) {
        if (file == null) {
            return false;
        }
        File parentDir = file.getParentFile();
        boolean preserveFileDate = parentDir != null && ((parentDir.exists() && parentDir.isDirectory()) || ensureDirectory(parentDir));
        return preserveFileDate;

    }

    /**
     * Returns the size of a file, or of a directory including its subdirectories
     *
     * @param directory - folder selected
     * @return - size of directory
     */
    public static long getSize(File directory) {
        // Missing paths count as 0 because File.length returns 0 for them, and a directory whose
        // listing fails also adds 0.
        long length = 0;
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        length += getSize(file);
                    }
                    else {
                        length += file.length();
                    }
                }
            }
        } else {
            length = directory.length();
        }
        return length;
    }

    /**
     * Reads the usable and total bytes of the file system holding path; a missing path returns a
     * SpaceInfo with both values 0 instead of throwing.
     */
    @SuppressLint("NewApi")
    public static SpaceInfo getStorageInfo(String path) {

        SpaceInfo info = new SpaceInfo();
        File pathDir = new File(path);
        if (!pathDir.exists()) {
            return info;
        }

        File temp = new File(path);
        info.usableSpace = temp.getUsableSpace();
        info.totalSpace = temp.getTotalSpace();
        return info;
    }

    /**
     * A three-way quick test: 0 when the lengths differ, so the contents must differ; 1 when both
     * resolve to the same canonical file; -1 when the lengths match but the contents are still
     * unknown. Throws for null, missing or directory arguments.
     */
    public static int compareFiles(File file1, File file2) throws IOException {
        if (file1 == null) {
            throw new NullPointerException("File1 must not be null");
        }
        if (file2 == null) {
            throw new NullPointerException("File2 must not be null");
        }
        if (!file1.exists()) {
            throw new FileNotFoundException(file1 + " is not found");
        }
        if (!file2.exists()) {
            throw new FileNotFoundException(file2 + " is not found");
        }
        if (file1.isDirectory() || file2.isDirectory()) {
            throw new IOException("Can't compare directories, only files");
        }

        if (file1.length() != file2.length()) {
            LOG.debug("length not equal, file1:" + file1.length() + ", file2:" + file2.length());
            return 0;
        } else if (file1.getCanonicalFile().equals(file2.getCanonicalFile())) {
            return 1;
        }

        return -1;
    }

    /**
     * Calls onDeleted on each listener in list order.
     */
    public static void notifyDeleted(File file) {
        for (FileOperationListener listener : listeners) {
            listener.onDeleted(file);
        }
    }

    public static void notifyDeleting(File file) {
        for (FileOperationListener listener : listeners) {
            listener.onDeleting(file);
        }
    }

    /**
     * Writes data to destFile in 4 KiB chunks, encoded with the platform default charset,
     * appending or truncating according to append, and syncs to storage before closing. Null data
     * returns false without touching the file, a parent directory that cannot be created throws
     * IOException, and otherwise the method returns true.
     */
    public static boolean writeStringToFile(String data, File destFile, boolean append) throws IOException {
        if (data == null)
            return false;
        InputStream source = new ByteArrayInputStream(data.getBytes());
        if (!ensureParentDirectory(destFile)) {
            final String msg = "EnsureParentDirectoryOfFile failed, path: " + destFile;
            throw new IOException(msg);
        }

        FileOutputStream output = null;
        try {
            output = new FileOutputStream(destFile, append);
            final byte[] buffer = new byte[4 * 1024];
            int len = -1;
            while ((len = source.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
            output.getFD().sync();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }

    /**
     * Uses compareFiles to answer at once when the lengths differ or both arguments name the same
     * file; otherwise it streams both files and compares every byte. Errors while closing are
     * ignored.
     */
    private static boolean contentEquals(File file1, File file2) throws IOException {
        int samefile = compareFiles(file1, file2);
        if (samefile >= 0) {
            return samefile != 0;
        }
        InputStream input1 = null;
        InputStream input2 = null;
        try {
            input1 = new FileInputStream(file1);
            input2 = new FileInputStream(file2);
            return contentEquals(input1, input2);
        } finally {
            if (input1 != null) {
                try {
                    input1.close();
                } catch (IOException e) {
                }
            }
            if (input2 != null) {
                try {
                    input2.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * Wraps each stream in a BufferedInputStream unless it already is one, then compares byte by
     * byte, and both streams must end together. For example, ab against abc is false, because the
     * second stream still yields c after the first ends.
     */
    private static boolean contentEquals(InputStream input1, InputStream input2) throws IOException {
        input1 = (input1 instanceof BufferedInputStream ? input1 : new BufferedInputStream(input1));
        input2 = (input2 instanceof BufferedInputStream ? input2 : new BufferedInputStream(input2));

        int ch = input1.read();
        while (-1 != ch) {
            int ch2 = input2.read();
            if (ch != ch2) {
                return false;
            }
            ch = input1.read();
        }

        int ch2 = input2.read();
        return ch2 == -1;
    }

    /**
     * Observer for copy and delete steps: onCopying runs before any data is written, onCopied only
     * after verification passes, onDeleting before each delete attempt and onDeleted only after a
     * successful delete.
     */
    public interface FileOperationListener {
        void onCopying(File srcFile, File destFile);

        void onCopied(File srcFile, File destFile);

        void onDeleted(File file);

        void onDeleting(File file);
    }
}
