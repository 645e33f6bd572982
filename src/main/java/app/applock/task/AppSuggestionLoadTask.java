package app.applock.task;

import android.annotation.SuppressLint;
import android.content.Context;

import app.task.ManagedAsyncTask;
import app.applock.core.AppLockManager;
import app.applock.core.LockableAppsProvider;
import app.info.PackageKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 异步加载应用程序 list，并把建议锁定的应用程序排在前面。
 */
public class AppSuggestionLoadTask extends ManagedAsyncTask {
    // 保存的是 Application Context，不会泄漏 Activity
    @SuppressLint("StaticFieldLeak")
    public Context appContext;
    public Listener listener;

    public AppSuggestionLoadTask(Context context) {
        super();
        appContext = context.getApplicationContext();
    }

    @Override
    public void onResult(Object result) {
        Result realResult = (Result) result;
        if (listener != null) {
            listener.onResult(realResult.apps, realResult.suggestedApps);
        }
    }

    @Override
    public void onPrepare() {
        if (listener != null) {
            listener.onError(taskId);
        }
    }

    @Override
    public Object doWork(Object[] params) {
        // Entries that match a lockable app are removed from this list below, so it ends up
        // holding only the apps that are not suggested.
        List<PackageKey> launchableApps = AppLockManager.getInstance(appContext).getLaunchableApps();
        List<PackageKey> lockableApps = LockableAppsProvider.getInstance(appContext).getLockableApps();
        List<PackageKey> suggestedApps = new ArrayList<>(launchableApps.size());
        Set<PackageKey> suggestedSet = new HashSet<>();
        for (PackageKey lockableApp : lockableApps) {
            // The match uses indexOf, which relies on PackageKey.equals. It scans the whole list
            // once for every lockable app.
            int index = launchableApps.indexOf(lockableApp);
            if (index >= 0) {
                suggestedApps.add(lockableApp);
                suggestedSet.add(lockableApp);
                launchableApps.remove(index);

                // 最多建议 20 个应用
                if (suggestedApps.size() >= 20) {
                    break;
                }
            }
        }
        for (PackageKey entry : launchableApps) {
            entry.loadLabel(appContext);
        }

        // Only the part that is not suggested is sorted. Suggestions stay at the front in the
        // provider's order. For example, 3 suggested apps and 10 others give a list of 13 whose
        // first 3 are unsorted.
        Collections.sort(launchableApps);
        for (PackageKey entry : suggestedApps) {
            entry.loadLabel(appContext);
        }
        suggestedApps.addAll(launchableApps);

        Result result = new Result();
        result.apps = suggestedApps;
        // The set holds the same entries as the suggested prefix of apps, so membership can be
        // checked without scanning the list.
        result.suggestedApps = suggestedSet;

        return result;
    }

    public interface Listener {
        void onResult(List<PackageKey> apps, Set<PackageKey> suggestedApps);

        void onError(String taskId);
    }

    public class Result {
        public List<PackageKey> apps;
        public Set<PackageKey> suggestedApps;
    }
}
