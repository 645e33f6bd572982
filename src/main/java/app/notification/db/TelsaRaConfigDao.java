/*
 * Gives callers the shared notification database for queries on notification_clean_config.
 */
package app.notification.db;

import android.content.Context;

import app.common.db.DatabaseHolder;

public class TelsaRaConfigDao extends DatabaseHolder
{
    public TelsaRaConfigDao(Context context)
    {
        super(context, TelsaRaDatabase.getInstance(context));
    }

}
