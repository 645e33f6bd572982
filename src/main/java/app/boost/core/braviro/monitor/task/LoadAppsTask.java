/*
 * Builds a sorted list of AppItems in the work step and hands it to the listener in onResult. With
 * fromDatabase it returns the saved apps from AppManager. Otherwise it lists installed apps except
 * this app and the saved ones.
 */
package app.boost.core.braviro.monitor.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.boost.core.braviro.data.AppItem;
import app.boost.braviro.monitor.AppManager;
import app.task.ManagedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadAppsTask extends ManagedAsyncTask {
    public interface LoadListener {
        void onLoadStart(String taskId);

        void onLoadFinished(List<AppItem> result);
    }

    public AppManager manager;
    public boolean fromDatabase;
    public LoadListener listener;

    public LoadAppsTask(Context context, boolean fromDatabase) {
        manager = AppManager.getInstance(context);
        this.fromDatabase = fromDatabase;
    }

    @Override
    public void onPrepare() {
        if (listener != null) {
            listener.onLoadStart(taskId);
        }
    }

    @Override
    public Object doWork(Object[] params) {
        LoadResult result = new LoadResult();
        if (fromDatabase) {
            List<AppItem> items = manager.getSavedApps();
            // This sorts the list returned by getSavedApps in place, not a copy.
            Collections.sort(items);
            result.apps = items;
        } else {
            result.apps = getUnSavedApps();
        }
        return result;
    }

    /**
     * Labels are loaded here while sortKey stays null, so the sort orders these items by label.
     */
    private List<AppItem> getUnSavedApps() {
        PackageManager pkgManager = manager.packageManager;
        List<ApplicationInfo> installedApps = pkgManager.getInstalledApplications(0);
        List<AppItem> applications = new ArrayList<>();
        for (ApplicationInfo app : installedApps) {
            String packageName = app.packageName;
            // The comparison ignores case, and it leaves out this app's own package.
            if (manager.context.getPackageName().equalsIgnoreCase(packageName)) {
                continue;
            }
            AppItem item = new AppItem(packageName);
            item.label = app.loadLabel(pkgManager).toString();
            applications.add(item);
        }
        List<AppItem> saved = manager.getSavedApps();
        // removeAll matches on AppItem.equals, which compares only packageName, so a saved app is
        // dropped even when its label differs.
        applications.removeAll(saved);
        Collections.sort(applications);
        return applications;
    }

    @Override
    public void onResult(Object result) {
        if (listener != null) {
            listener.onLoadFinished(((LoadResult) result).apps);
        }
    }

    /**
     * An inner class, so each LoadResult keeps a reference to the task that made it.
     */
    public class LoadResult {
        public List<AppItem> apps;
    }

}
