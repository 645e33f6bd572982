package app.applock.task;

import android.annotation.SuppressLint;
import android.content.Context;

import app.task.ManagedAsyncTask;
import app.util4.AppUtils;
import app.applock.core.AppLockManager;
import app.info.AppEntry;
import app.applock.ui.contract.AppLockSelectionView;
import app.lock.disguise.DisguiseLockRef;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 异步加载应用程序 list，并过滤掉未安装的应用。
 */
public class UnlockedAppLoadTask extends ManagedAsyncTask {
    // 保存的是 Application Context，不会泄漏 Activity
    @SuppressLint("StaticFieldLeak")
    public Context appContext;
    public Listener listener;
    public AppLockManager lockManager;

    public UnlockedAppLoadTask(Context context) {
        super();
        appContext = context.getApplicationContext();
        lockManager = AppLockManager.getInstance(appContext);
    }

    @Override
    public void onResult(Object result) {
        // The result is null when no apps are locked. It is an empty list when every locked app
        // has been uninstalled.
        List<AppEntry> apps = (List<AppEntry>) result;
        if (listener != null) {
            // The listener must be an AppSelectionListener, or this cast throws.
            AppLockSelectionView view = (AppLockSelectionView) ((DisguiseLockRef) listener).presenter.view;
            if (view != null) {
                view.updateSelectionList(apps);
            }
        }
    }

    @Override
    public Object doWork(Object[] params) {
        List<AppEntry> unlockedApps = null;
        List<? extends AppEntry> lockedApps = this.lockManager.getLockedApps();
        if (!CommonUtils.isEmptyCollection(lockedApps)) {

            unlockedApps = new ArrayList<>();
            for (AppEntry app : lockedApps) {
                // 尚未卸载应用
                if (AppUtils.isPackageInstalled(appContext, app.packageName)) {
                    app.loadLabel(appContext);
                    unlockedApps.add(app);
                }
            }
            Collections.sort(unlockedApps);
        }

        return unlockedApps;
    }

    // 由 presenter 实现的回调
    public interface Listener {
    }
}
