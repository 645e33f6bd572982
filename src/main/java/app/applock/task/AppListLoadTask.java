package app.applock.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.jalmetix.boost.applock.ui.presenter.AppLockAppListPresenter;

import app.task.ManagedAsyncTask;
import app.DrawableRes;
import app.StringResources;
import app.applock.core.AppLockManager;
import app.info.PackageKey;
import app.lock.settings.AppLockSettings;
import app.applock.ui.contract.AppLockAppListView2;
import app.applock.list.HeaderItem;
import app.util.CommonUtils;

import java.util.Collections;
import java.util.List;

/**
 * job that get list of locked apps asychronously.
 */
public class AppListLoadTask extends ManagedAsyncTask {

    // 保存的是 Application Context，不会泄漏 Activity
    @SuppressLint("StaticFieldLeak")
    public Context appContext;
    public Listener listener;
    public AppLockManager lockManager;

    public AppListLoadTask(Context context) {
        super();
        appContext = context.getApplicationContext();
        lockManager = AppLockManager.getInstance(appContext);
    }

    @Override
    public void onResult(Object result) {
        // The result is null when no apps are locked, because doInBackground turns an empty list
        // into null. showLockedApps must accept null.
        List<PackageKey> apps = (List<PackageKey>) result;
        if (listener != null) {
            // The listener must be the presenter's LoadListener. Any other Listener implementation
            // fails this cast with a ClassCastException.
            AppLockAppListView2 view = ((AppLockAppListPresenter.LoadListener) listener).presenter.view;
            if (view != null) {
                view.showAppList(apps);
                Context context = view.getContext();
                HeaderItem header;
                // A disabled app lock takes priority over a missing reset password. When both are
                // in place, null is passed so the view shows no header.
                if (!AppLockSettings.isLockEnabled(context)) {
                    // 应用锁未启用
                    header = new HeaderItem(1);
                    header.iconRes = DrawableRes.ic_vector_cry;
                    header.title = context.getString(StringResources.header_msg_enable_applock);
                    header.description = context.getString(StringResources.enable);
                } else if (!AppLockManager.getInstance(context).hasLockSecret()) {
                    // 尚未设置找回密码
                    header = new HeaderItem(2);
                    header.iconRes = DrawableRes.ic_vector_warn_face;
                    header.title = context.getString(StringResources.header_msg_enable_reset_password);
                    header.description = context.getString(StringResources.set);
                } else {
                    header = null;
                }
                view.showAppLockState(header);
            }
        }
    }

    @Override
    public Object doWork(Object[] params) {
        List<PackageKey> apps = lockManager.getLockedPackageNames();
        if (CommonUtils.isEmptyCollection(apps)) {
            // An empty or missing list is reported as null, not as an empty list.
            apps = null;
        } else {
            for (PackageKey presentation : apps) {
                // Labels are loaded here, off the main thread, before the list is sorted.
                presentation.loadLabel(appContext);
            }
            Collections.sort(apps);
        }
        return apps;
    }

    // 由 presenter 实现的回调
    public interface Listener {
    }
}
