/*
 * RxJava function that reads the presenter's recycle bin table and returns RecycledFileGroup lists
 * keyed by days left in a seven-day window. It queries rows whose deleted_time falls in the last
 * seven days and buckets each row in a SparseArray by daysLeft. After closing the cursor, it walks
 * buckets 1 to 7, so the result is sorted by days left ascending and empty buckets are dropped.
 * The input object is ignored, and the presenter's recycleBin must be set before apply runs.
 */
package app.cleaner.callback;

import io.reactivex.functions.Function;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.jalmetix.boost.whatsappcleaner.model.RecycledFileGroup;
import com.jalmetix.boost.whatsappcleaner.ui.presenter.FileRecycleBinPresenter;

import app.cleaner.data.RecycleBinDeleter;
import app.whatsapp.db.RecycleBinCursor;
import app.whatsapp.model.RecycleBinItem;
import app.util.CommonUtils;
import app.common.db.DatabaseHolder;

import java.util.ArrayList;
import java.util.List;

public class RecycledGroupMapper implements Function<Object, Object> {
    public final FileRecycleBinPresenter presenter;

    public RecycledGroupMapper(FileRecycleBinPresenter fileRecycleBinPresenter) {
        this.presenter = fileRecycleBinPresenter;
    }

    @Override
    public Object apply(Object obj)
    {

        RecycleBinDeleter recycleBin = this.presenter.recycleBin;
        if (recycleBin != null) {
            // Captured just before queryTime, so it can be slightly earlier; daysLeft is computed
            // from this value, while the query window uses queryTime.
            long currentTimeMillis = System.currentTimeMillis();
            SparseArray sparseArray = new SparseArray();

            DatabaseHolder database = recycleBin.database;
            long queryTime = System.currentTimeMillis();
            SQLiteDatabase readableDatabase = database.dbHelper.getReadableDatabase();
            // Items deleted within the last 7 days
            String[] selectionArgs = new String[2];
            // The lower bound is inclusive and the upper bound exclusive. The window is 7 ×
            // 86400000 = 604800000 ms ending at queryTime.
            selectionArgs[0] = String.valueOf(queryTime - 7 * 86400000L);
            selectionArgs[1] = String.valueOf(queryTime);
            Cursor cursor = readableDatabase.query("file_recycle_bin", null, "deleted_time >= ? AND deleted_time < ?",
                    selectionArgs, null, null, null);
            RecycleBinCursor recycleBinCursor = new RecycleBinCursor(cursor);

            try {
                if (recycleBinCursor.moveToFirst()) {
                    do {
                        RecycleBinItem readItem = recycleBinCursor.readItem();
                        // Days left = 7 minus whole days elapsed. For example, an item deleted 30
                        // hours ago is 30/24 = 1 day old, so daysLeft = 6.
                        int daysLeft = 7 - ((int) ((currentTimeMillis - readItem.deletedTime) / 86400000L));
                        // A row at least seven whole days old gives daysLeft 0 or less and is
                        // skipped. For example, 7.5 days elapsed gives 7 - 7 = 0.
                        if (daysLeft > 0) {
                            List dayItems = (List) sparseArray.get(daysLeft);
                            if (dayItems == null) {
                                dayItems = new ArrayList();
                                sparseArray.put(daysLeft, dayItems);
                            }
                            dayItems.add(readItem);
                        }
                    } while (recycleBinCursor.moveToNext());
                }
            } catch (Throwable e) {
                // On any failure the cursor is closed before rethrowing. A failure from close
                // itself is attached as suppressed, so the original error is the one propagated.
                try {
                    recycleBinCursor.close();
                } catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
                throw e;
            }
            recycleBinCursor.close();

            List list = new ArrayList();
            // Iterating 1 through 7 orders the groups by days left ascending, independent of the
            // order the cursor returned the rows.
            for (int daysLeft = 1; daysLeft <= 7; daysLeft++) {
                List dayItems = (List) sparseArray.get(daysLeft);
                if (!CommonUtils.isEmptyCollection(dayItems)) {
                    list.add(new RecycledFileGroup(daysLeft, dayItems));
                }
            }
            return list;

        } else {
            // With no recycleBin, throw null raises a NullPointerException.
            throw null;
        }

    }
}
