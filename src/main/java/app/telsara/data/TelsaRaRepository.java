/*
 * Process-wide access point for the notification-clean feature. It owns the DAOs for the config
 * table and for stored junk notifications, and it owns the enabled flag in TelsaRaPrefs. Config
 * rows are added with a whitelist-based priority and deleted by package name. Notification rows
 * are deleted by id, optionally posting a TelsaRaEvent on EventBus. Enabling and disabling write
 * the flag and then post the matching event.
 */
package app.telsara.data;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.core.Logger;
import app.notification.db.JunkNotificationDao;
import app.notification.db.TelsaRaConfigDao;
import app.notification.model.PackageInfo2;
import d.h.a.notification.event.TelsaRaDisabledEvent;
import d.h.a.notification.event.TelsaRaEnabledEvent;
import d.h.a.notification.event.TelsaRaEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class TelsaRaRepository {
    @SuppressLint({"StaticFieldLeak"})
    public static TelsaRaRepository instance;
    public static final Logger LOG = Logger.forClass(TelsaRaRepository.class);
    public Context appContext;
    public TelsaRaConfigDao configHelper;
    public HashMap<String, PendingIntent> pendingIntents;
    public JunkNotificationDao notificationHelper;

    /**
     * Creation is double-checked under the class lock. The first caller's Context, through its
     * application context, is kept, and later arguments are ignored.
     */
    public static TelsaRaRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (TelsaRaRepository.class) {
                if (instance == null) {
                    instance = new TelsaRaRepository(context);
                }
            }
        }
        return instance;
    }

    public TelsaRaRepository(Context context) {
        this.appContext = context.getApplicationContext();
        this.notificationHelper = new JunkNotificationDao(this.appContext);
        this.configHelper = new TelsaRaConfigDao(this.appContext);
        this.pendingIntents = new HashMap();
        // Generated once: when no hash is stored, a random UUID followed by the current time in
        // milliseconds is saved, and later constructions keep it.
        if (TextUtils.isEmpty(TelsaRaPrefs.getInfoOpenSuccessHash(this.appContext))) {
            TelsaRaPrefs.PREFS.setString(this.appContext, "info_open_success_hash", UUID.randomUUID().toString() + System.currentTimeMillis());
        }
    }

    /**
     * Returns a PackageInfo2 for pkg with priority 0 when pkg is in PackageWhitelist and 1
     * otherwise, after inserting that pair into notification_clean_config. Example:
     * com.android.settings is listed, so it gets 0. The object is returned whether or not the
     * insert succeeds; an insert result of -1 only suppresses the log line.
     */
    public PackageInfo2 addPackageConfig(String pkg) {
        PackageInfo2 packageInfo2 = new PackageInfo2(pkg);
        Context context = this.appContext;
        // Creates the shared whitelist on first use, guarded by the PackageWhitelist class lock.
        if (PackageWhitelist.instance == null) {
            synchronized (PackageWhitelist.class) {
                if (PackageWhitelist.instance == null) {
                    PackageWhitelist.instance = new PackageWhitelist(context);
                }
            }
        }
        HashSet<String> inPkg = PackageWhitelist.instance.packageSet;
        boolean inPool = false;
        if (inPkg != null && inPkg.contains(pkg)) {
            inPool = true;
        }

        if (inPool) {
            packageInfo2.priority = 0;
        }else{
            packageInfo2.priority = 1;
        }
        TelsaRaConfigDao helper = this.configHelper;
        if (helper == null) {
            throw null;
        }
        ContentValues values = new ContentValues();
        values.put("package_name", packageInfo2.packageName);
        values.put("intercept_type", Integer.valueOf(packageInfo2.priority));
        long result = helper.database.getWritableDatabase().insert("notification_clean_config", null, values);
        if (result != -1) {
            LOG.debug("db add config for " + pkg);
        }
        return packageInfo2;
    }

    /**
     * Key of a notification's pending intent in pendingIntents: its package and its stored id.
     */
    public static String pendingIntentKey(String packageName, int id) {
        // Example: package com.example.app with id 7 gives the key com.example.app/7.
        return packageName + "/" + id;
    }

    /**
     * Deletes every notification_manage row with this notification_id and returns true if any row
     * was removed. A TelsaRaEvent is posted only when rows were deleted and shouldRecordDb is
     * false.
     */
    public boolean cleanNotification(boolean shouldRecordDb, int id) {
        LOG.debug("=> clean junk notification: " + id);
        JunkNotificationDao dao = this.notificationHelper;
        SQLiteDatabase db = dao.database.getReadableDatabase();
        boolean result = false;
        String[] whereArgs = new String[1];
        whereArgs[0] = String.valueOf(id);
        if (db.delete("notification_manage", "notification_id=? ", whereArgs) > 0) {
            result = true;
        }
        if (!(!result || shouldRecordDb)) {
            EventBus.getDefault().post(new TelsaRaEvent());
        }

        return result;
    }

    public void disableTelsaRa() {
        // The flag is written before the event is posted, so subscribers calling
        // isTelsaRaEnabled see the new value.
        TelsaRaPrefs.PREFS.setBoolean(this.appContext, "notification_clean_enabled", false);
        EventBus.getDefault().post(new TelsaRaDisabledEvent());
    }

    public void enableTelsaRa() {
        TelsaRaPrefs.PREFS.setBoolean(this.appContext, "notification_clean_enabled", true);
        EventBus.getDefault().post(new TelsaRaEnabledEvent());
    }

    public boolean isTelsaRaEnabled() {
        // Disabled until enableTelsaRa has run.
        return TelsaRaPrefs.PREFS.getBoolean(this.appContext, "notification_clean_enabled", false);
    }

    /**
     * An empty or null name returns false without touching the database. Otherwise the method
     * returns true when at least one config row for that name was deleted.
     */
    public boolean removePackageConfig(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        LOG.debug("db delete config for " + pkgName);
        TelsaRaConfigDao helper = this.configHelper;
        boolean result = false;
        if (helper.database.getReadableDatabase().delete("notification_clean_config", "package_name=? ", new String[]{pkgName}) > 0) {
            result = true;
        }
        return result;
    }
}
