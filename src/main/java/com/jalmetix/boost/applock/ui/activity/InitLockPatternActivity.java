/*
 * Pattern-setup step of the first-run app lock flow. It extends ChooseLockPatternActivity and
 * overrides startInitTask to save the chosen pattern. The selected apps pass in through
 * JunkDataHolder's map under a fixed key: startWithSelectedApps writes it and onCreate reads it
 * back. InitTask saves the pattern, adds the selected package names to the locked list and sets
 * the "inited" flag, then reports to taskListener. taskListener enables the lock, starts
 * monitoring and opens AppLockMainActivity. onDestroy detaches the listener and cancels the task.
 */
package com.jalmetix.boost.applock.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.applock.core.AppLockManager;
import app.applock.core.LockCodeUtils;
import app.lock.settings.AppLockSettings;
import app.info.PackageKey;
import app.core.TaskExecutor;
import app.util4.JunkDataHolder;
import app.task.ManagedAsyncTask;

import java.util.ArrayList;
import java.util.Set;

public class InitLockPatternActivity extends ChooseLockPatternActivity {

    public Set<PackageKey> selectedApps;
    public InitTask initTask;

    public static void startWithSelectedApps(Activity activity, Set<PackageKey> apps) {
        Intent intent = new Intent(activity, InitLockPatternActivity.class);
        // This key must match the one onCreate reads. The set travels through the holder rather
        // than the intent.
        JunkDataHolder.getInstance().dataMap.put("init_applock_pattern://selected_apps", apps);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The value is cast unchecked to a set. doWork skips adding apps when it is null.
        selectedApps = (Set<PackageKey>) JunkDataHolder.getInstance().get("init_applock_pattern://selected_apps");
    }

    @Override
    public void onDestroy() {
        // The listener is detached before cancelling, so a late onResult finds null and does not
        // call into a destroyed activity.
        if (initTask != null) {
            initTask.listener = null;
            initTask.cancel(true);
            initTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void startInitTask(String patternCode) {
        // Called by the base class with the chosen pattern. A later call replaces the only stored
        // task reference.
        initTask = new InitTask(this, patternCode, selectedApps);
        initTask.listener = taskListener;
        TaskExecutor.execute(initTask, new Void[0]);
    }

    public final InitTask.TaskListener taskListener = new InitTask.TaskListener() {

        @Override
        public void onPrepare() {
        }

        @Override
        public void onSucceeded() {
            // The lock is enabled before monitoring starts.
            AppLockManager.getInstance(InitLockPatternActivity.this).setLockEnabled(true);
            AppLockManager.getInstance(InitLockPatternActivity.this).startMonitor();

            Intent intent = new Intent(InitLockPatternActivity.this, AppLockMainActivity.class);
            startActivity(intent);
            // Finishing here means back from the main screen does not return to pattern setup.
            finish();
        }
    };

    public static class InitTask extends ManagedAsyncTask {

        public interface TaskListener {
            void onPrepare();

            void onSucceeded();
        }

        public TaskListener listener;
        @SuppressLint("StaticFieldLeak")
        public Context context;
        public String pattern;
        public Set<PackageKey> selectedApps;

        public InitTask(Context context, String pattern, Set<PackageKey> selectedApps) {
            // Keeps only the application context, so the running task holds no reference to the
            // activity.
            this.context = context.getApplicationContext();
            this.pattern = pattern;
            this.selectedApps = selectedApps;
        }

        @Override
        public void onPrepare() {
            TaskListener listener = this.listener;
            if (listener != null) {
                listener.onPrepare();
            }
        }

        @Override
        public Object doWork(Object[] params) {
            LockCodeUtils.savePatternCode(context, pattern);

            if (selectedApps != null) {
                // Two PackageKeys become a list of their two package names.
                ArrayList<String> appKeyList = new ArrayList<>(selectedApps.size());
                for (PackageKey appKey : selectedApps) {
                    appKeyList.add(appKey.packageName);
                }

                AppLockManager.getInstance(context).addLockedApps(appKeyList);
            }

            // The inited flag is written last, after the pattern and the locked apps are stored.
            AppLockSettings.store.setBoolean(context, "inited", true);
            return null;
        }

        @Override
        public void onResult(Object result) {
            // A local copy makes the null check and the call use the same value even if onDestroy
            // clears the field in between.
            TaskListener listener = this.listener;
            if (listener != null) {
                listener.onSucceeded();
            }
        }
    }
}
