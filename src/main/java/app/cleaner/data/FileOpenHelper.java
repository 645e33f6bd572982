package app.cleaner.data;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.StringResources;
import app.core.Logger;

import java.io.File;
import java.util.Locale;

/**
 * Opens a cleaner or recycle-bin file in another app (a video or music player, a document
 * viewer). The file is shared through the app's FileProvider ("&lt;package&gt;.fileprovider") with a
 * read grant. When no app can open it, a short toast says so.
 */
public class FileOpenHelper {
    public static final Logger LOG = Logger.forClass(FileOpenHelper.class);

    public static final String AUTHORITY_SUFFIX = ".fileprovider";

    public static void openVideo(Context context, File file) {
        open(context, file, "video/*");
    }

    public static void openVideo(Context context, String path) {
        open(context, new File(path), "video/*");
    }

    public static void openAudio(Context context, File file) {
        open(context, file, "audio/*");
    }

    public static void playAudio(Context context, File file) {
        openAudio(context, file);
    }

    /**
     * The type comes from the file's extension; a file without a known extension (recycled files
     * are stored under a uuid) is offered to any viewer.
     */
    public static void openDocument(Context context, File file) {
        String mimeType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        if (extension != null && !extension.isEmpty()) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        }
        open(context, file, mimeType != null ? mimeType : "*/*");
    }

    public static void open(Context context, File file, String mimeType) {
        if (file == null || !file.exists()) {
            LOG.warn("File to open does not exist: " + file);
            return;
        }
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            LOG.error("Fail to open file: " + file.getAbsolutePath(), e);
            Toast.makeText(context, StringResources.toast_cannot_open_file, Toast.LENGTH_SHORT).show();
        }
    }
}
