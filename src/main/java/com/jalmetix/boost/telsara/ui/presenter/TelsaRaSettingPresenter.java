/*
 * Drives a per-app notification settings list. setPackageManager loads installed apps through
 * InstalledAppsLoader on the io scheduler and hands the list to the view on the main thread, and
 * showAppItem flips one app's priority and writes it to the notification_clean_config table. The
 * CompositeDisposable created in attachView holds the load observers until onDestroy, so
 * attachView must come before either of those calls.
 */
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
import app.telsara.view.NotificationListView;
import app.telsara.view.NotificationPermissionView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TelsaRaSettingPresenter extends BasePresenter implements NotificationPermissionView {

    public static Logger logger = Logger.create(TelsaRaSettingPresenter.class);
    public CompositeDisposable subscriptions;

    @Override
    public void attachView(BaseView view) {
        subscriptions = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        CompositeDisposable subscriptions = this.subscriptions;
        // Disposes everything the container still holds, once
        subscriptions.dispose();
    }

    @Override
    public void setPackageManager(PackageManager packageManager) {
        NotificationListView view = (NotificationListView) attachedView;
        if (view == null) {
            return;
        }
        // The list is cleared before loading, so it stays empty until results arrive or if loading
        // fails.
        view.showEmpty();
        logger.debug("=> load Settings");
        Context context = view.getContext();
        TelsaRaUtils.LOG.debug("==> getPackagesList");
        InstalledAppsLoader installedAppsLoader = new InstalledAppsLoader(packageManager, context);

        // The loader acts as the subscribe function, so package loading runs on the io scheduler.
        Observable<List<PackageInfo2>> printInfoSubscription = Observable.create(installedAppsLoader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        DisposableObserver<List<PackageInfo2>> observer = new DisposableObserver<List<PackageInfo2>>() {
            @Override
            public void onError(Throwable e) {
                // Errors are only logged; the view is left empty.
                logger.error("=> load error, e: ", e);

            }

            @Override
            public void onNext(List<PackageInfo2> packageInfo2s) {
                // The view is read again here, because it may have detached while loading ran.
                NotificationListView view = (NotificationListView) TelsaRaSettingPresenter.this.attachedView;
                if (view != null) {
                    logger.debug("=> load Settings complete");

                    view.showItems(packageInfo2s);
                }
            }

            @Override
            public void onComplete() {
            }

        };

        printInfoSubscription.subscribe(observer);
        // Added after subscribing so onDestroy can cut off delivery; adding to an already disposed
        // container disposes the observer at once.
        subscriptions.add(observer);
    }

    @Override
    public void showAppItem(PackageInfo2 packageInfo2) {
        NotificationListView view = (NotificationListView) attachedView;
        if (view == null) {
            return;
        }
        // Toggle: 0 becomes 1 and any other value becomes 0, so 2 becomes 0.
        packageInfo2.priority = packageInfo2.priority == 0 ? 1 : 0;
        Context context = view.getContext();

        SQLiteOpenHelper database = TelsaRaDatabase.getInstance(context);
        context = context.getApplicationContext();

        ContentValues contentValues = new ContentValues();
        // The new priority is stored in the intercept_type column.
        contentValues.put("intercept_type", packageInfo2.priority);
        // Matches on package_name. With no config row for the package, nothing is updated and only
        // a failure is logged, while the in-memory priority stays flipped.
        if (database.getWritableDatabase().update("notification_clean_config", contentValues, "package_name=?", new String[]{packageInfo2.packageName}) > 0) {
            logger.debug("=> update Config success");
        } else {
            logger.debug("=> update Config failed");
        }
    }
}
