/*
 * Adds one package to game_boost_app or removes it, depending on add, in the work step. On success
 * it clears AppManager's cached savedApps and then tells the listener.
 */
package app.boost.core.braviro.monitor.task;

import android.content.ContentValues;
import android.content.Context;

import app.boost.core.braviro.data.AppItem;
import app.boost.braviro.monitor.AppManager;
import app.task.ManagedAsyncTask;

public class UpdateBoostAppTask extends ManagedAsyncTask {
    public AppManager manager;
    public boolean add;
    public AppItem app;
    public UpdateListener listener;

    public UpdateBoostAppTask(Context context, boolean add, AppItem app) {
        manager = AppManager.getInstance(context);
        this.add = add;
        this.app = app;
    }

    @Override
    public Object doWork(Object[] params) {
        boolean success = true;
        if (add) {
            ContentValues values = new ContentValues();
            values.put("package_name", app.packageName);
            values.put("timestamp", Long.valueOf(System.currentTimeMillis()));
            // SQLiteDatabase.insert returns -1 on failure, which includes the UNIQUE package_name
            // conflict when the package is already saved.
            if (manager.dbHolder.dbHelper.getWritableDatabase().insert("game_boost_app", null, values) == -1L) {
                success = false;
            }
        } else {
            // Removal counts as a success only if at least one row matched the package name, so
            // deleting a package that is not saved reports failure.
            if (manager.dbHolder.dbHelper.getReadableDatabase().delete("game_boost_app", "package_name=? ", new String[]{app.packageName}) <= 0) {
                success = false;
            }
        }
        // Drop the cached saved apps so they are read again
        if (success) {
            // The cache is cleared only after a successful change, so a failed write leaves the
            // cached list as it was.
            manager.savedApps = null;
        }
        return success;
    }

    @Override
    public void onResult(Object result) {
        // The listener hears only about successful changes; it gets no call when a change fails.
        if (listener != null && (Boolean) result) {
            listener.onAppUpdated(app);
        }
    }

    public interface UpdateListener {
        void onAppUpdated(AppItem app);
    }
}
