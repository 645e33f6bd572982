/*
 * Caches which recommended-to-lock apps are installed. onHandleWork intersects AppLockManager's
 * launchable apps with LockableAppsProvider's lockable list, keeping the lockable list's order. It
 * stores the matching package names joined with "|" plus the current time in AppLockSettings.
 * enqueueWork queues it under a fixed job id.
 */
package com.jalmetix.boost.applock.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.applock.core.AppLockManager;
import app.applock.core.LockableAppsProvider;
import app.lock.settings.AppLockSettings;
import app.info.PackageKey;
import app.util.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RefreshInstalledRecommendToLockAppsCacheJobIntentService extends BaseActivity {
    public static void enqueueWork(Context context) {
        int jobId = 180903;
        JobIntentService.enqueueWork(
                context,
                RefreshInstalledRecommendToLockAppsCacheJobIntentService.class,
                jobId,
                new Intent(context, RefreshInstalledRecommendToLockAppsCacheJobIntentService.class));
    }

    @Override
    public void onHandleWork(Intent intent) {
        Context context = getApplicationContext();

        List<PackageKey> installedApps = AppLockManager.getInstance(context).getLaunchableApps();
        List<PackageKey> RecommendToLockApps = LockableAppsProvider.getInstance(context).getLockableApps();

        // If either list is empty, the method returns without writing, so the older cached value
        // and timestamp stay in place.
        if (installedApps.size() <= 0) {
            return;
        }

        if (RecommendToLockApps == null || RecommendToLockApps.size() <= 0) {
            return;
        }

        // Find matches
        List<PackageKey> matchedApps = new ArrayList<>();
        for (PackageKey item : RecommendToLockApps) {
            // Matching uses PackageKey.equals through indexOf, and each lookup scans the installed
            // list.
            int index = installedApps.indexOf(item);
            if (index >= 0) {
                matchedApps.add(item);
            }
        }

        AppLockManager appLockManager = AppLockManager.getInstance(getApplicationContext());
        StringBuilder builder = new StringBuilder();
        for (PackageKey item : matchedApps) {
            // The separator goes before every name except the first, so apps a and b give "a|b";
            // with no matches the cache is written empty.
            if (builder.length() > 0) {
                builder.append("|");
            }
            builder.append(item.packageName);
        }
        AppLockSettings.store.setString(appLockManager.appContext, "installed_recommend_to_lock_apps_cache", builder.toString());
        AppLockSettings.store.setLong(getApplicationContext(), "cache_installed_recommend_to_lock_apps_time", System.currentTimeMillis());
    }

}
