/*
 * Builds File locations under the app's storage. Internal files go under getFilesDir, while two
 * recycle-bin folders, one for similar photos and one for WhatsApp files, go under
 * getExternalFilesDir. The directory getters create their folder on demand and log a failure to
 * create it, but still return the File. The file getters call them, so every call checks the
 * folder again.
 */
package app.util;

import android.content.Context;

import app.core.Logger;

import java.io.File;

public class RecycleBinDirs {
    public static final Logger logger;
    
    public static final String alvaVelBinName;
    public static final String whatsappBinName;
    
    static {
        logger = Logger.forClass(RecycleBinDirs.class);
        // File.separator joins the two parts, so the bin sits in a nested folder under the
        // external files directory.
        alvaVelBinName = ".recycle_bin" + File.separator + "similar_photo";
        whatsappBinName = ".recycle_bin" + File.separator + "whatsapp_files";
    }
    
    public RecycleBinDirs() {
    }
    
    public static File getInternalFile(final Context context, final String name) {
        // Concatenating with "" turns a null name into the text "null" instead of leaving it null.
        return new File(context.getFilesDir(), "" + name);
    }
    
    public static File getAlvaVelBinDir(final Context context) {
        final File file = new File(context.getExternalFilesDir(null), alvaVelBinName);
        // The folder is created only if it does not exist. When mkdirs fails, the error is logged
        // and the File is returned anyway, so callers must cope with a folder that does not exist.
        if (!file.exists() && !file.mkdirs()) {
            final Logger rootLogger = logger;
            final StringBuilder builder = new StringBuilder();
            builder.append("Create photo recycle bin dir failed, path: ");
            builder.append(file.getAbsolutePath());
            rootLogger.error(builder.toString());
        }
        return file;
    }

    /**
     * 获取相似照片文件
     */
    public static File getAlvaVelFile(final Context context, final String name) {
        // Only the parent folder is created, not the named file.
        return new File(getAlvaVelBinDir(context), name);
    }
    
    public static File getWhatsappBinDir(final Context context) {
        final File file = new File(context.getExternalFilesDir(null), whatsappBinName);
        // Same create-or-log rule as getAlvaVelBinDir, applied to the WhatsApp bin.
        if (!file.exists() && !file.mkdirs()) {
            final Logger rootLogger = logger;
            final StringBuilder builder = new StringBuilder();
            builder.append("Create photo recycle bin dir failed, path: ");
            builder.append(file.getAbsolutePath());
            rootLogger.error(builder.toString());
        }
        return file;
    }
    
    public static File getWhatsappFile(final Context context, final String name) {
        return new File(getWhatsappBinDir(context), name);
    }
}
