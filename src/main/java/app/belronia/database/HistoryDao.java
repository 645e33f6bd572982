/*
 * Reads blocked-call history from the shared database. getRecentHistory returns rows whose
 * block_time lies between the last time history was viewed, taken from settings, and now, newest
 * first.
 */
package app.belronia.database;

import android.content.Context;
import android.database.Cursor;

import app.belronia.data.BelroNiaSettings;
import app.common.db.DatabaseHolder;
import app.core.Logger;
import app.db.DataHelper;

public class HistoryDao extends DatabaseHolder {

    public static final Logger LOG = Logger.getLogger(HistoryDao.class.getSimpleName());
    /**
     * Set after the super constructor runs, so it copies whatever DatabaseHolder left in database.
     */
    public DataHelper dataHelper = database;

    public HistoryDao(Context context) {
        super(context, BelroNiaDatabase.getInstance(context));
    }

    public Cursor getRecentHistory(Context context) {
        long currentTime = System.currentTimeMillis();
        // Defaults to 0 when never stored, so the first call covers all history up to now.
        long lastViewTime = BelroNiaSettings.prefs.getLong(context, "last_view_call_history_time", 0L);
        LOG.debug("currentTime: " + currentTime + " lastViewTime: " + lastViewTime);
        // Both bounds are inclusive and passed as strings; for example, last view 1000 and now
        // 5000 return rows stamped 1000 through 5000. The caller owns the returned cursor and must
        // close it.
        return database.getReadableDatabase().query("call_block_hisotry", null,
                "block_time>=? AND block_time<=?",
                new String[] {
                        String.valueOf(lastViewTime),
                        String.valueOf(currentTime)
                },
                null,
                null,
                "block_time DESC");
    }
}
