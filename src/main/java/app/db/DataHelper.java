/*
 * Base SQLite helper whose subclasses register schema work as callbacks. The constructor runs
 * defineTables and defineIndexes. The framework's create and upgrade hooks then fan out to the
 * registered SchemaCallbacks and TableListeners in three passes. Each writable connection turns on
 * foreign-key enforcement when it opens and logs the result.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.Logger;

import common.text.StringUtils;

import java.util.LinkedList;
import java.util.List;

public abstract class DataHelper extends SQLiteOpenHelper {
    public final static Logger LOG = Logger.create(Logger.tagOf(""));

    public final List<SchemaCallback> schemaCallbacks = new LinkedList<>();
    public final List<TableListener> upgradeCallbacks = new LinkedList<>();

    /**
     * Field initializers run before this body, so both callback lists exist when defineTables and
     * defineIndexes run. A subclass's own fields are still unset at that point, because its
     * initializers run only after this constructor returns.
     */
    public DataHelper(Context context, String databaseName, int version) {
        super(context, databaseName, null, version);

        defineTables();
        defineIndexes();
    }

    public abstract void defineTables();

    public abstract void defineIndexes();

    /**
     * Supplies empty post hooks, so subclasses implement only onCreate and onPreUpgrade.
     */
    public abstract static class NoOpSchemaCallback implements SchemaCallback {

        @Override
        public void onPostCreate(SQLiteDatabase db) {
        }

        @Override
        public void onPostUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public interface SchemaCallback {
        void onCreate(SQLiteDatabase db);
        void onPostCreate(SQLiteDatabase db);
        void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
        void onPostUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    public interface TableListener {
        void onCreate(SQLiteDatabase db);
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    /**
     * @see SQLiteOpenHelper#onCreate(SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        LOG.debug("DataHelper.OpenHelper onCreate database");

        // The three passes run in a fixed order: every schema onCreate, then every table listener,
        // then every onPostCreate, each in insertion order. This way post hooks see all tables.
        for (SchemaCallback callback : schemaCallbacks) {
            callback.onCreate(db);
        }
        for (TableListener listener : upgradeCallbacks) {
            listener.onCreate(db);
        }
        for (SchemaCallback callback : schemaCallbacks) {
            callback.onPostCreate(db);
        }
    }

    /**
     * @see SQLiteOpenHelper#onUpgrade(SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LOG.debug("SQLiteOpenHelper onUpgrade, " + oldVersion + " -> " + newVersion);

        // The order matches onCreate: all pre-upgrade hooks finish before any table upgrades, and
        // post hooks run last with the same version pair, for example 2 -> 3.
        for (SchemaCallback callback : schemaCallbacks) {
            callback.onPreUpgrade(db, oldVersion, newVersion);
        }
        for (TableListener listener : upgradeCallbacks) {
            listener.onUpgrade(db, oldVersion, newVersion);
        }
        for (SchemaCallback callback : schemaCallbacks) {
            callback.onPostUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * This runs after any create or upgrade has committed, so foreign keys are not enforced inside
     * those callbacks.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        // SQLite keeps foreign_keys per connection and off by default, so it is set on every open.
        // Read-only connections are left as they are.
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");

            Cursor c = db.rawQuery("PRAGMA foreign_keys", null);
            if (c.moveToFirst()) {
                int foreignKeysOn = c.getInt(0);
                StringUtils.logValue("SQLite foreign key support (1 is on, 0 is off): ", foreignKeysOn, LOG);
            } else {
                LOG.debug("SQLite foreign key support NOT AVAILABLE");
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
    }
}
