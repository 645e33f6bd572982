/*
 * Gives blacklist code access to the shared database by handing the singleton helper to
 * DatabaseHolder and exposing it again as dataHelper.
 */
package app.belronia.database;

import android.content.Context;

import app.common.db.DatabaseHolder;
import app.core.Logger;
import app.db.DataHelper;

public class BlacklistDao extends DatabaseHolder {

    public static final Logger LOG = Logger.getLogger(BlacklistDao.class.getSimpleName());
    /**
     * Field initialisers run after the super constructor, so this copies whatever DatabaseHolder
     * left in database.
     */
    public DataHelper dataHelper = database;

    public BlacklistDao(Context context) {
        super(context, BelroNiaDatabase.getInstance(context));
    }
}
