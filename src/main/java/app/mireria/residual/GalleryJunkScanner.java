/*
 * Sums gallery thumbnail files in DCIM/.thumbnails into a single GalleryThumbnailJunkItem and
 * publishes it through the ScanJunkTask when its size is positive.
 */
package app.mireria.residual;

import android.content.Context;
import android.os.Environment;

import com.jalmetix.boost.mireria.model.junkItem.GalleryThumbnailJunkItem;

import app.StringResources;
import app.core.Logger;
import app.mireria.model.CleanSession;
import app.mireria.scan.ScanJunkTask;

import java.io.File;
import java.util.Set;

public class GalleryJunkScanner extends AbstractJunkScanner {
    public static final Logger LOG = Logger.forClass(GalleryJunkScanner.class);

    public GalleryJunkScanner(Context context, CleanSession scanConfig, Set<String> scannedPaths) {
        super(context, scanConfig, scannedPaths);
    }

    @Override
    public void scan(ScanCallback callback) {
        // Scan DCIM/.thumbnails for Gallery
        File dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File thumbnailPath = new File(dcimPath, ".thumbnails");

        GalleryThumbnailJunkItem thumbnailJunkItem = new GalleryThumbnailJunkItem(5);
        if (thumbnailPath.exists()) {
            File[] files = thumbnailPath.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    String lowerCaseName = file.getName().toLowerCase();
                    // Names are lower-cased before matching, so "A.JPG" and "b.jpg.hwbk" both
                    // count; other files are ignored.
                    if (lowerCaseName.endsWith(".jpg") || lowerCaseName.endsWith(".jpg.hwbk")) {
                        thumbnailJunkItem.paths.add(file.getAbsolutePath());
                        long size = file.length();
                        // Sizes go into the task's scanned total even though the item is left
                        // unselected below.
                        thumbnailJunkItem.size.addAndGet(size);
                        ((ScanJunkTask) callback).addScannedSize(size);
                    }
                }
            }
            // The item is published with selected set to false, whereas AdJunkScanner and
            // MemoryJunkScanner set theirs to true.
            thumbnailJunkItem.selected = false;
            thumbnailJunkItem.title = context.getString(StringResources.item_title_gallery_thumbnails);
            if (thumbnailJunkItem.size.get() > 0) {
                ((ScanJunkTask) callback).publishItem(thumbnailJunkItem);
            }
        } else {
            LOG.info("DCIM thumbnail dir does not exist");
        }
    }
}
