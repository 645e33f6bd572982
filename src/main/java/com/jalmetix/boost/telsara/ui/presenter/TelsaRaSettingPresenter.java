package com.jalmetix.boost.telsara.ui.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.Logger;
import common.ui.mvp.presenter.BasePresenter;
import common.ui.mvp.view.BaseView;
import app.telsara.data.InstalledAppsLoader;
import app.telsara.data.TelsaRaUtils;
import app.notification.db.TelsaRaDatabase;
import app.notification.model.PackageInfo2;
import app.optimize.core.telsara.ui.contract.TelsaRaSettingPresenterContract;
import app.telsara.view.NotificationListView;

import java.util.List;

/**
 * Presenter for per-app intercept settings. It loads installed apps for the list and flips one
 * app's interceptType in the notification_clean_config table.
 */
public class TelsaRaSettingPresenter extends BasePresenter implements TelsaRaSettingPresenterContract {

    public static Logger logger = Logger.create(TelsaRaSettingPresenter.class);
    public e.a.m.a_2 subscriptions;

    @Override
    public void attachView(BaseView view) {
        // A fresh container is made on each attach. onDestroy reads it without a null check, so
        // attachView must run first.
        subscriptions = new e.a.m.a_2();
    }

    @Override
    public void onDestroy() {
        e.a.m.a_2 subscriptions = this.subscriptions;
        // Disposes everything the container still holds, once
        if (!subscriptions.d_4) {
            e.a.p.j.d_2<e.a.m.b_2> disposables;
            // The flag is checked again under the lock, so only one caller takes the held set. The
            // set is detached and nulled inside the lock and handled after it is released.
            synchronized (subscriptions) {
                if (subscriptions.d_4) {
                    return;
                }
                disposables = subscriptions.c;
                subscriptions.c = null;
            }
            subscriptions.d(disposables);
        }
    }

    @Override
    public void setPackageManager(PackageManager packageManager) {
        NotificationListView view = (NotificationListView) attachedView;
        if (view == null) {
            return;
        }
        // The loading view goes up before the load starts. It is hidden only by whatever
        // showPackageList does.
        view.showLoadingView();
        logger.debug("=> load Settings");
        Context context = view.getContext();
        TelsaRaUtils.logger.debug("==> getPackagesList");
        InstalledAppsLoader installedAppsLoader = new InstalledAppsLoader(packageManager, context);

        e.a.d_2<List<PackageInfo2>> printInfoSubscription = e.a.d_2.e(installedAppsLoader)
                .k(e.a.r.a_2.c)
                .h(e.a.l.a.a_2.a());

        e.a.q.a_2<List<PackageInfo2>> observer = new e.a.q.a_2<List<PackageInfo2>>() {
            @Override
            public void a(Throwable e2) {
                // Errors are only logged, so the loading view stays up.
                logger.error("=> load error, e: ", e2);

            }

            @Override
            public void f(List<PackageInfo2> packageInfo2s) {
                // attachedView is read again here because the view may have been detached before
                // the list arrives.
                NotificationListView view = (NotificationListView) TelsaRaSettingPresenter.this.attachedView;
                if (view != null) {
                    logger.debug("=> load Settings complete");

                    view.showPackageList(packageInfo2s);
                }
            }

            @Override
            public void b() {
            }

        };

        printInfoSubscription.c(observer);
        // The observer is kept in subscriptions so onDestroy can reach a load still in flight.
        subscriptions.c(observer);
    }

    @Override
    public void showAppItem(PackageInfo2 packageInfo2) {
        NotificationListView view = (NotificationListView) attachedView;
        if (view == null) {
            return;
        }
        // Toggles between 0 and 1. Any non-zero value becomes 0, for example 0→1, 1→0, 2→0.
        packageInfo2.interceptType = packageInfo2.interceptType == 0 ? 1 : 0;
        Context context = view.getContext();

        SQLiteOpenHelper database = TelsaRaDatabase.getInstance(context);
        context = context.getApplicationContext();

        ContentValues contentValues = new ContentValues();
        contentValues.put("intercept_type", packageInfo2.interceptType);
        // Matches on package_name. With no config row for the package, nothing is updated and only
        // a failure is logged, while the in-memory interceptType stays flipped.
        if (database.getWritableDatabase().update("notification_clean_config", contentValues, "package_name=?", new String[]{packageInfo2.packageName}) > 0) {
            logger.debug("=> update Config success");
        } else {
            logger.debug("=> update Config failed");
        }
    }
}
