/*
 * Builds the app list for the ignore-list screen on a background thread and hands it to the
 * presenter's view. onPrepare first puts the view into its empty state, doWork picks one of two
 * lists depending on includeSystem, and onResult shows the sorted list. Both callbacks reach the
 * view only when a listener is set, which they cast to the presenter's LoadAppsCallback.
 */
package app.antivirus.ignore;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.jalmetix.boost.antivirus.ui.presenter.AntivirusIgnoreListMainPresenter;
import com.jalmetix.boost.antivirus.ui.presenter.AntivirusIgnoreListMainPresenter$LoadAppsCallback;

import app.antivirus.model.IgnoredApp;
import app.antivirus.realtime.IgnoreAppStore;
import app.boost.view.scan.BoostView;
import app.task.ManagedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads either the ignored apps or the installed apps that are not ignored
 */
public class LoadAppsTask extends ManagedAsyncTask {
    public IgnoreAppStore ignoreDao;
    public LoadAppsListener listener;
    /**
     * Despite its name, true returns the stored ignored apps and false returns the installed apps
     * that are not ignored.
     */
    public boolean includeSystem;

    public LoadAppsTask(Context context, boolean includeSystem) {
        this.ignoreDao = IgnoreAppStore.getInstance(context);
        this.includeSystem = includeSystem;
    }

    @Override
    public void onPrepare() {
        if (listener != null) {
            AntivirusIgnoreListMainPresenter$LoadAppsCallback callback = (AntivirusIgnoreListMainPresenter$LoadAppsCallback) listener;
            AntivirusIgnoreListMainPresenter.logger.info("==> onLoadStart");
            BoostView view = callback.presenter.view;
            if (view != null) {
                view.showEmpty();
            }
        }
    }

    @Override
    public Object doWork(Object[] objects) {
        AppListResult result = new AppListResult();
        if (includeSystem) {
            List<IgnoredApp> installed = ignoreDao.getIgnoredApps();
            // Collections.sort needs IgnoredApp to be Comparable, so its compareTo decides the
            // order shown.
            Collections.sort(installed);
            result.apps = installed;
        } else {
            // Flags 0 asks for every installed package without extra metadata; loadLabel below
            // supplies the name the user sees.
            List<ApplicationInfo> installedApplications = ignoreDao.packageManager.getInstalledApplications(0);
            List<IgnoredApp> installed = new ArrayList<>();
            for (ApplicationInfo info : installedApplications) {
                String packageName = info.packageName;
                // skip this app itself
                if (ignoreDao.appContext.getPackageName().equalsIgnoreCase(packageName)) {
                    continue;
                }
                IgnoredApp app = new IgnoredApp(packageName);
                app.appName = info.loadLabel(ignoreDao.packageManager).toString();
                installed.add(app);
            }
            // Depends on IgnoredApp.equals to match installed entries against stored ones; for
            // example, 30 installed apps with 4 of them ignored leave 26 before sorting.
            installed.removeAll(ignoreDao.getIgnoredApps());
            Collections.sort(installed);
            result.apps = installed;
        }
        return result;
    }

    @Override
    public void onResult(Object obj) {
        AppListResult result = (AppListResult) obj;
        if (listener != null) {
            List<IgnoredApp> apps = result.apps;
            BoostView view = ((AntivirusIgnoreListMainPresenter$LoadAppsCallback) listener).presenter.view;
            if (view != null) {
                view.showItems(apps);
            }
        }
    }

    /**
     * Listener
     */
    public interface LoadAppsListener {
    }

    /**
     * Data class
     */
    public class AppListResult {
        /**
         * Filled by both branches of doWork and already sorted when onResult reads it.
         */
        public List<IgnoredApp> apps;
    }
}
