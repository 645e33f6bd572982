/*
 * Permanently removes items from the WhatsApp recycle bin: the stored file, found by the item's
 * uuid in the bin directory, and its row in the file_recycle_bin table. deleteItem handles the
 * file first and then calls deleteRecord for the row. A row is therefore removed only after its
 * file is gone or was already missing.
 */
package app.cleaner.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.core.Logger;
import app.util.RecycleBinDirs;
import app.whatsapp.db.FileDatabaseManager;
import app.whatsapp.model.RecycleBinItem;

import java.io.File;

public class RecycleBinDeleter {
    public static final Logger LOG = Logger.getLogger(RecycleBinDeleter.class);

    public Context context;

    public FileDatabaseManager database;

    public RecycleBinDeleter(Context context) {
        this.context = context.getApplicationContext();
        this.database = new FileDatabaseManager(this.context);
    }

    /**
     * @param record record to delete
     * @return if the delete operation succeeded
     */
    public boolean deleteItem(RecycleBinItem record) {
        boolean success;

        File file = RecycleBinDirs.getWhatsappFile(context, record.uuid);
        if (file.exists()) {
            success = file.delete();
            if (success) {
                LOG.info("Recycled photo file delete succeed");

                // The row is deleted only after the file delete succeeds, so when the file delete
                // fails the record is kept and the item stays listed.
                success = deleteRecord(record);
            } else {
                LOG.error("Recycled photo file delete failed");
            }
        } else {
            // The bin file is already gone, so only the database row remains to remove, and
            // success depends on the row delete alone.
            success = deleteRecord(record);
        }

        return success;
    }

    public final boolean deleteRecord(RecycleBinItem record) {
        boolean success;

        SQLiteDatabase db = database.dbHelper.getWritableDatabase();
        int deleteRowIndex = db.delete("file_recycle_bin", "_id = ?",
                new String[]{String.valueOf(record.id)});
        // delete returns the number of rows removed; 0 means no row had this _id.
        success = (deleteRowIndex > 0);

        if (success) {
            LOG.info("Recycled photo record delete from db succeed");
        } else {
            LOG.error("Recycled photo record delete from db failed, uuid: "
                    + record.uuid + ", sourcePath: " + record.sourcePath);
        }

        return success;
    }
}
