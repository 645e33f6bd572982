package app.applock.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.jalmetix.boost.applock.ui.presenter.AddAppLockPresenter;

import app.task.ManagedAsyncTask;
import app.applock.core.AppLockManager;
import app.info.PackageKey;
import app.applock.ui.contract.AppLockMainView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 在异步Job中锁定应用程序
 *
 */
public class LockAppsTask extends ManagedAsyncTask {
    // 保存的是 Application Context，不会泄漏 Activity
    @SuppressLint("StaticFieldLeak")
    public Context appContext;

    public Set<PackageKey> selectedApps;
    public List<String> packageNames;

    public Listener listener;

    public LockAppsTask(Context context, Set<PackageKey> selectedApps) {
        super();
        appContext = context.getApplicationContext();
        this.selectedApps = selectedApps;
        packageNames = new ArrayList<>();
    }

    @Override
    public void onResult(Object result) {
        // The result is the Integer returned by addLockedApps. The view is updated only when that
        // count is positive.
        int lockedCount = (Integer) result;
        if (lockedCount > 0) {
            if (listener != null) {
                // The listener must be the presenter's LockListener, or this cast throws.
                AppLockMainView view = ((AddAppLockPresenter.LockListener) listener).presenter.view;
                if (view != null) {
                    view.showEmpty();
                }
            }
        }
    }

    @Override
    public void onPrepare() {
        // The package names are collected in onPrepare, before the background step reads them.
        // selectedApps must not be null, and changing it after this point has no effect.
        for (PackageKey appPresentation :
                selectedApps) {
            packageNames.add(appPresentation.packageName);
        }
    }

    @Override
    public Object doWork(Object[] params) {
        return AppLockManager.getInstance(appContext).addLockedApps(packageNames);
    }

    // 由 presenter 实现的回调
    public interface Listener {
    }

}
