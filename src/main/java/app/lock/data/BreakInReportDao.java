/*
 * Gives break-in report access a holder over the shared lock database, and defines the plain
 * record for one report row's values.
 */
package app.lock.data;

import android.content.Context;

import app.common.db.DatabaseHolder;
import app.core.Logger;
import app.db.DataHelper;

public class BreakInReportDao extends DatabaseHolder {

    public static final Logger LOG = Logger.forTag(BreakInReportDao.class.getSimpleName());
    /**
     * Subclass field initializers run after the superclass constructor returns, so this copies
     * whatever the holder's database field holds at that point.
     */
    public DataHelper dataHelper = database;

    public BreakInReportDao(Context context) {
        super(context, AppLockDatabase.getInstance(context));
    }

    public static class BreakInReport {
        public long rowId;
        public long timestamp;
        public String photoPath;
        public int lockingType;
        public String wrongAttemptCode;
        public boolean isNew;
        public String packageName;
    }
}
