/*
 * Keeps the app-lock state: the locked packages in a SQLite table reached through LockedAppDao,
 * and the on/off and lock-secret flags in AppLockSettings. Adding or removing locked apps sends a
 * config-change notification, but only when rows actually changed, and switching the lock on or
 * off posts an EventBus event. It also starts the pattern or PIN confirm screen that matches the
 * stored lock type, lists launchable apps from the package manager, serves a cached list of
 * recommended packages while queueing its refresh, and sends start and stop actions to the monitor
 * service.
 */
package app.applock.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.jalmetix.boost.applock.config.ConfigChangeController;
import com.jalmetix.boost.applock.service.AppLockMonitorService;
import com.jalmetix.boost.applock.service.RefreshInstalledRecommendToLockAppsCacheJobIntentService;
import com.jalmetix.boost.applock.ui.activity.ConfirmLockPatternActivity;
import com.jalmetix.boost.applock.ui.activity.ConfirmLockPinActivity;

import app.lock.settings.AppLockSettings;
import app.applock.core.event.LockEnabledChangedEvent;
import app.lock.data.LockedAppDao;
import app.applock.info.LockedApp;
import app.info.PackageKey;

import app.core.Logger;
import app.util4.ResidentServiceStarter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppLockManager {

    public static final Logger LOG = Logger.createLogger(AppLockManager.class);

    /**
     * Process-wide instance built lazily by getInstance; it holds only the application context, so
     * keeping it in a static field does not retain an activity.
     */
    @SuppressLint("StaticFieldLeak")
    public static AppLockManager sInstance;

    public Context appContext;
    public LockedAppDao dbHelper;

    /**
     * The first caller creates the instance under the class lock; later calls return that instance
     * and ignore their context argument.
     */
    public static AppLockManager getInstance(final Context context) {
        if (sInstance == null) {
            synchronized (AppLockManager.class) {
                if (sInstance == null) {
                    sInstance = new AppLockManager(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * Only the application context is kept, so the manager can outlive whichever component created
     * it.
     */
    public AppLockManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.dbHelper = new LockedAppDao(context);
    }

    /**
     * Shorthand for launchConfirmActivity with fingerprint stopping on and the screen left in
     * recents.
     */
    public static void startConfirmActivity(Context context, int purpose, String data, boolean newTask) {
        launchConfirmActivity(context, purpose, data, newTask, true, false);
    }

    /**
     * Picks the confirm screen from the stored lock type, but only when the secret for that type
     * is also stored. For example, type 2 with an empty PIN hash logs an error and returns without
     * starting anything. The purpose, data and stop_fingerprint values travel to the chosen
     * activity as extras.
     */
    public static void launchConfirmActivity(Context context,int purpose, String data,
                                              boolean newTask, boolean stopFingerprint,
                                              boolean excludeFromRecents) {
        Intent i;
        int appLockType = AppLockSettings.getLockType(context);
        // Lock type 1 is a pattern, 2 is a PIN
        if (appLockType == 1 && !TextUtils.isEmpty(AppLockSettings.getPatternCodeHash(context))) {
            i = new Intent(context, ConfirmLockPatternActivity.class);
        } else if (appLockType == 2 && !TextUtils.isEmpty(AppLockSettings.getPinCodeHash(context))){
            i = new Intent(context, ConfirmLockPinActivity.class);
        } else {
            LOG.error("Unexpected lock type, lockType: " + appLockType);
            return;
        }

        i.putExtra("purpose", purpose);
        i.putExtra("data", data);
        i.putExtra("stop_fingerprint", stopFingerprint);
        // A non-activity context has no task to join, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK whatever newTask says.
        if (newTask || !(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (excludeFromRecents) {
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }
        context.startActivity(i);
    }

    /**
     * Bulk insert locked apps to database. If failed to insert, this method simply returns
     * 0 and does nothing.
     *
     * @param packageNames Package names of applications to be locked
     * @return The number of rows added
     */
    public int addLockedApps(List<String> packageNames) {
        SQLiteDatabase db = dbHelper.database.getWritableDatabase();
        int insertedRow = 0;
        try {
            // All inserts share one transaction, so the batch is committed together or not at all.
            db.beginTransaction();
            for (String packageName : packageNames) {
                ContentValues values = new ContentValues();
                values.put("package_name", packageName);
                // insert returns the new row id, or -1 when SQLite rejects the row. A rejected row
                // is skipped without stopping the batch; for example, three names with one
                // rejected return 2, and the other two rows are committed.
                if ((db.insert("locked_app", null, values)) > 0) {
                    insertedRow++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LockedAppDao.LOG.logException(e);
            insertedRow = 0;
        } finally {
            db.endTransaction();
        }

        // Notify config changed.
        if (insertedRow > 0) {
            ConfigChangeController.notifyConfigChanged(appContext, 4);
        }

        return insertedRow;
    }

    public boolean unlockApp(String packageName) {
        // Returns true only when a row for the package was deleted; an unknown package returns
        // false and sends no config-change notification.
        int affectedRow = dbHelper.deleteByPackageName(packageName);
        boolean success = (affectedRow > 0);

        if(success){
            ConfigChangeController.notifyConfigChanged(appContext, 4);
        }

        return success;
    }

    /**
     * Fetch the cache of installed recommend lock apps
     * @return The cache of installed recommend lock apps
     */
    public String[] getRecommendToLockAppsCache() {
        // The cache is one string of package names joined by '|', stored together with the time of
        // its last refresh.
        String installedRecommendPackageNames = AppLockSettings.store.getString(appContext,
                "installed_recommend_to_lock_apps_cache", null);
        // With no cache yet, a refresh job is queued and null is returned, so callers must handle
        // null until the job has filled the cache.
        if (TextUtils.isEmpty(installedRecommendPackageNames)) {
            LOG.info("No Recommend Installed Apps, refresh cache now");
            RefreshInstalledRecommendToLockAppsCacheJobIntentService.enqueueWork(appContext);
            return null;
        }

        long now = System.currentTimeMillis();
        long lastRefreshTime = AppLockSettings.store.getLong(appContext,
                "cache_installed_recommend_to_lock_apps_time", 0);
        // More than 1 day
        if (now - lastRefreshTime < 0 || now - lastRefreshTime > DateUtils.DAY_IN_MILLIS) {
            LOG.info("More than 1 day since last refresh Installed Recommend to lock Apps, refresh again.");
            RefreshInstalledRecommendToLockAppsCacheJobIntentService.enqueueWork(appContext);
        }
        // '|' is a regex metacharacter, so it is escaped; "a|b" yields {"a", "b"}.
        return installedRecommendPackageNames.split("\\|");
    }

    /**
     * Query all locked apps in database.
     */
    public List<LockedApp> getLockedApps() {
        List<LockedApp> result = new ArrayList<>();
        Cursor data = dbHelper.queryAll();
        int packageNameColumn = data.getColumnIndex("package_name");
        int disguiseLockColumn = data.getColumnIndex("disguise_lock");
        // try-with-resources closes the cursor even when reading a row throws.
        try (Cursor instance = data) {
            // Move the cursor to the first row
            if (instance != null && instance.moveToFirst()) {
                do {
                    Object lockedAppLog = LockedApp.LOG;
                    // A missing _id column aborts the whole listing with IllegalArgumentException
                    // rather than returning partial rows.
                    int idColumn = instance.getColumnIndex("_id");
                    if (idColumn < 0) {
                        throw new IllegalArgumentException("No Column:_id");
                    }
                    long id = instance.getLong(idColumn);
                    String packageName = instance.getString(packageNameColumn);
                    // disguise_lock counts as set only when it holds exactly 1; any other value
                    // reads as false.
                    boolean disguiseLock = instance.getInt(disguiseLockColumn) == 1;
                    // Create a new LockedApp object
                    LockedApp lockedApp = new LockedApp(id, packageName, disguiseLock);
                    result.add(lockedApp);
                } while (instance != null && instance.moveToNext());
            }
        }
        return result;
    }

    public List<PackageKey> getLaunchableApps() {
        Context context = this.appContext;
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolved;
        try {
            // A failed package query is treated as no launchable apps rather than passed on.
            resolved = packageManager.queryIntentActivities(intent, 0);
        } catch (Exception ex) {
            resolved = new ArrayList<>();
        }
        // A set is used because one package can expose several launcher activities, so each
        // package appears once; the returned list has no defined order.
        Set<PackageKey> result = new HashSet<>(resolved.size());

        String selfPackageName = context.getPackageName();
        for (ResolveInfo resolveInfo : resolved) {
            // This app's own launcher entry is left out of the list.
            if (selfPackageName.equals(resolveInfo.activityInfo.packageName)) {
                continue;
            }

            PackageKey packageKey = new PackageKey(resolveInfo.activityInfo.packageName);
            result.add(packageKey);
        }

        return new ArrayList<>(result);
    }

    /**
     * Query all locked apps in database.
     */
    public List<PackageKey> getLockedPackageNames() {
        List<PackageKey> result = new ArrayList<>();
        Cursor data = dbHelper.queryAll();
        int packageNameColumn = data.getColumnIndex("package_name");
        data.getColumnIndex("disguise_lock");
        try (Cursor instance = data) {
            // Move the cursor to the first row
            if (instance != null && instance.moveToFirst()) {
                do {
                    // Only the package name column is read; ids and disguise flags are not carried
                    // into PackageKey.
                    String packageName = instance.getString(packageNameColumn);
                    // Create a new PackageKey object
                    PackageKey lockedApp = new PackageKey(packageName);
                    result.add(lockedApp);
                } while (instance != null && instance.moveToNext());
            }
        }
        return result;
    }

    public boolean hasLockSecret() {
        // A lock secret counts as present when a non-empty encrypted security answer is stored.
        String secret = AppLockSettings.getEncryptedSecurityAnswer(appContext);
        return !TextUtils.isEmpty(secret);
    }

    public void setLockEnabled(boolean lockEnabled) {
        // The flag is written before the event is posted, so subscribers that read AppLockSettings
        // when the event arrives see the new value.
        AppLockSettings.store.setBoolean(appContext, "lock_enabled", lockEnabled);
        org.greenrobot.eventbus.EventBus.getDefault().post(new LockEnabledChangedEvent(lockEnabled));
    }

    /**
     * Start AppLock Monitor service.
     */
    public void startMonitor() {
        Intent intent = new Intent(appContext, AppLockMonitorService.class);
        // The action string is all that distinguishes this request from the one stopMonitor sends;
        // both go through the same service start call.
        intent.setAction("start_monitor");
        ResidentServiceStarter.getInstance(appContext).startServiceInternal(intent, false,
                started -> {
                    if (!started) {
                        LOG.error("Failed to start AppLockMonitorService");
                    }
                });
    }

    /**
     * Stop AppLock Monitor service.
     */
    public void stopMonitor() {
        Intent intent = new Intent(appContext, AppLockMonitorService.class);
        intent.setAction("stop_monitor");
        ResidentServiceStarter.getInstance(appContext).startServiceInternal(intent, false,
                started -> {
                    if (!started) {
                        LOG.error("Stop ApplockMonitorService, failed to start AppLockMonitorService");
                    }
                });
    }
}
