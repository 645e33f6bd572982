/*
 * Collects each file the scanner reports into a list supplied by ScanElviFenTask, logging the
 * file's path, name and size.
 */
package app.elvifen.task2;

import app.elvifen.callback.ScanResultListener;
import common.text.StringUtils;
import com.jalmetix.boost.elvifen.model.FileInfo;

import java.util.List;

public class FoundFileCollector implements ScanResultListener {
    public final List<FileInfo> files;

    public FoundFileCollector(ScanElviFenTask task, List<FileInfo> files) {
        this.files = files;
    }

    @Override
    public void onFound(FileInfo id) {
        ScanElviFenTask.logger.debug(StringUtils.newBuilder("==> onFound: ").append(id.filePath).append(" ,").append(id.getDisplayName()).append(", size: ").append(id.fileSize).toString());
        // Appends in arrival order and keeps duplicates; this is the same list that doWork later
        // returns.
        this.files.add(id);
    }
}
