/*
 * Permanently removes a recycled photo: first its file in the recycle bin directory, found by
 * uuid, then its row in the photo_recycle_bin table, keyed by id. The row is deleted only when the
 * file is missing or was deleted; if the file delete fails, the method returns false and the row
 * is kept.
 */
package app.alvavel.engine;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.core.Logger;
import app.alvavel.db.AlvaVelDao;
import app.alvavel.model.RecycledPhotoInfo;
import app.util.RecycleBinDirs;

import java.io.File;

public class RecycledPhotoRemover {

    public static final Logger logger = Logger.createLogger(RecycledPhotoRemover.class);
    public Context context;
    /**
     * Data access object on the application context; deleteRecycledRecord opens its writable
     * database.
     */
    public AlvaVelDao dbHelper;

    public RecycledPhotoRemover(Context context) {
        this.context = context.getApplicationContext();
        dbHelper = new AlvaVelDao(this.context);
    }

    /**
     * 将已经删除的文件从Recycle Bin中删除文件，并从数据库中删除记录
     */
    public boolean deleteRecycledPhoto(RecycledPhotoInfo recycledPhotoInfo) {
        // 先从Recycle Bin目录中删除文件
        File recycledFile = RecycleBinDirs.getAlvaVelFile(context, recycledPhotoInfo.uuid);

        // A file that does not exist is treated as already removed, so only the record is deleted.
        if (recycledFile.exists()) {
            boolean isDeletedFile = recycledFile.delete();
            if (isDeletedFile) {
                logger.info("Recycled photo file delete succeed");
                return deleteRecycledRecord(recycledPhotoInfo);
            } else {
                logger.error("Recycled photo file delete failed");
                return false;
            }
        }

        return deleteRecycledRecord(recycledPhotoInfo);
    }

    /**
     * 从数据库中删除记录
     */
    public final boolean deleteRecycledRecord(RecycledPhotoInfo recycledPhotoInfo) {
        SQLiteDatabase database = dbHelper.database.getWritableDatabase();
        String whereClause = "_id = ?";
        // Deletes by id; the uuid and source path appear only in the failure log.
        String[] whereArgs = {String.valueOf(recycledPhotoInfo.id)};
        int count = database.delete("photo_recycle_bin", whereClause, whereArgs);
        // Zero rows deleted, as when the record is already gone, counts as failure.
        if (count > 0) {
            logger.info("Recycled photo record delete from db succeed");
            return true;
        } else {
            logger.error("Recycled photo record delete from db failed, uuid: " + recycledPhotoInfo.uuid + ", sourcePath: " + recycledPhotoInfo.sourcePath);
            return false;
        }
    }
}
