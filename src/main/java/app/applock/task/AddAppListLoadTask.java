package app.applock.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.jalmetix.boost.applock.ui.presenter.AddAppLockPresenter;

import app.task.ManagedAsyncTask;
import app.StringResources;
import app.applock.core.AppLockManager;
import app.applock.core.LockableAppsProvider;
import app.info.PackageKey;
import app.applock.ui.contract.AppLockMainView;
import app.applock.list.AppLockItemAdapter;
import app.applock.list.OtherAppSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 异步加载应用程序 list 以添加到锁定功能中。
 *
 */
public class AddAppListLoadTask extends ManagedAsyncTask {
    // 保存的是 Application Context，不会泄漏 Activity
    @SuppressLint("StaticFieldLeak")
    public Context appContext;
    public Listener listener;

    public AddAppListLoadTask(Context context) {
        super();
        appContext = context.getApplicationContext();
    }

    @Override
    public void onResult(Object result) {
        // The result is a list of section objects that may be empty but is never null.
        List sections = (List) result;
        if (listener != null) {
            // The listener must be the presenter's LoadListener, or this cast throws.
            AppLockMainView view = ((AddAppLockPresenter.LoadListener) listener).presenter.view;
            if (view != null) {
                view.showAppList(sections);
            }
        }
    }

    @Override
    public void onPrepare() {
        if (listener != null) {
            AppLockMainView view = ((AddAppLockPresenter.LoadListener) listener).presenter.view;
            if (view != null) {
                view.showError(taskId);
            }
        }
    }

    @Override
    public Object doWork(Object[] params) {
        ArrayList<Object> result = new ArrayList<>();
        List<PackageKey> launchableApps = AppLockManager.getInstance(appContext).getLaunchableApps();
        List<PackageKey> lockedApps = AppLockManager.getInstance(appContext).getLockedPackageNames();
        // 已锁定的应用从列表中移除
        List<PackageKey> alreadyLockedApps = new ArrayList<>();
        // This first pass strips already locked apps out of launchableApps, so they appear in
        // neither section.
        partitionApps(launchableApps, lockedApps, alreadyLockedApps);
        for (PackageKey entry : launchableApps) {
            entry.loadLabel(appContext);
        }
        // The list is sorted before the second partition. Removing the suggested entries
        // afterwards keeps the "other" section sorted.
        Collections.sort(launchableApps);
        List<PackageKey> suggestedApps = new ArrayList<>();
        // Suggested entries follow the order of the provider's lockable list, not label order.
        partitionApps(launchableApps, LockableAppsProvider.getInstance(appContext).getLockableApps(), suggestedApps);

        AppLockItemAdapter suggestSection = new AppLockItemAdapter();
        // Empty sections are left out, so the result may hold zero, one or two sections.
        if (!suggestedApps.isEmpty()) {
            suggestSection.apps = suggestedApps;
            suggestSection.name = appContext.getString(StringResources.suggested);
            result.add(suggestSection);
        }

        if (!launchableApps.isEmpty()) {
            OtherAppSection otherApp = new OtherAppSection();
            otherApp.apps = launchableApps;
            otherApp.name = appContext.getString(StringResources.other);
            result.add(otherApp);
        }

        return result;
    }

    /**
     * 把同时出现在 lockableApps 中的应用从 launchableApps 移到 suggested。
     */
    public final void partitionApps(List<PackageKey> launchableApps, List<PackageKey> lockableApps, List<PackageKey> suggested) {
        for (PackageKey app :
                lockableApps) {
            int index = launchableApps.indexOf(app);
            if (index >= 0) {
                suggested.add(app);
                launchableApps.remove(index);
            }
        }
    }

    // 由 presenter 实现的回调
    public interface Listener {
    }
}
