/*
 * Brings the per-package configuration stored in TelsaRaRepository into line with the apps that
 * have a launcher activity. Each launchable package that is not yet configured gets a config
 * added. Each configured package that no longer has a launcher activity has its config removed.
 */
package com.jalmetix.boost.telsara.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.core.app.JobIntentService;

import app.util.BaseActivity;
import app.util.CommonUtils;
import app.telsara.data.TelsaRaRepository;
import app.telsara.data.TelsaRaUtils;
import app.core.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SyncNCConfigJobIntentService extends BaseActivity {
    public static final Logger logger = Logger.create(SyncNCConfigJobIntentService.class);

    /**
     * JobIntentService expects the same job id for every enqueue of one class, so the fixed 180906
     * is shared by all calls.
     */
    public static void enqueue(Context context) {
        JobIntentService.enqueueWork(context, SyncNCConfigJobIntentService.class,
                180906, new Intent(context, SyncNCConfigJobIntentService.class));
    }

    @Override
    public void onHandleWork(Intent intent) {
        Context appContext = getApplicationContext();
        List<ResolveInfo> resolveInfoList;

        TelsaRaRepository repository = TelsaRaRepository.getInstance(appContext);

        // Query launcher activities
        PackageManager pm = getPackageManager();
        Intent intentToQuery = new Intent();
        intentToQuery.addCategory(Intent.CATEGORY_LAUNCHER);
        intentToQuery.setAction(Intent.ACTION_MAIN);
        resolveInfoList = pm.queryIntentActivities(intentToQuery, 0);

        // Query configured packages
        Set<String> configurePackages = TelsaRaUtils.getConfiguredPackages(appContext);

        // Add new package config
        Set<String> cachedPackages = new HashSet<>();
        // One package may own several launcher activities; after its first add it is in
        // configurePackages, so addPackageConfig runs only once for each package.
        for (ResolveInfo info : resolveInfoList) {
            String pkgName = info.activityInfo.packageName;
            if (configurePackages.contains(pkgName)) {
                cachedPackages.add(pkgName);
            } else {
                repository.addPackageConfig(pkgName);
                configurePackages.add(pkgName);
                cachedPackages.add(pkgName);
            }
        }

        // Remove uninstalled package config
        configurePackages.removeAll(cachedPackages);
        if (CommonUtils.isEmptyCollection(configurePackages)) {
            return;
        }

        logger.log("remove uninstalled package configs");
        for (String packageName : configurePackages) {
            repository.removePackageConfig(packageName);
        }
    }
}
