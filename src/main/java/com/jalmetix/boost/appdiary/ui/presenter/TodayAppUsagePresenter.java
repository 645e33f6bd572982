/*
 * Loads today's app usage summary into an AppUsageView, but only once usage access is granted.
 * onBindView either starts loadUsage at once or sets pendingLoad, and onResume runs the deferred
 * load when the user comes back with the permission now granted. loadUsage queries
 * AppUsageReporter on the io scheduler and hands the summary to the view on the main thread; the
 * Disposable is kept so onDestroy can stop delivery.
 */
package com.jalmetix.boost.appdiary.ui.presenter;

import app.diary.stats.AppUsageReporter;
import app.diary.model.AppUsageSummary;
import app.usage.contract.AppUsageView;
import app.util.PermissionGuide;
import common.ui.mvp.presenter.BasePresenter;
import app.ui.mvp.base.MvpView;
import common.ui.mvp.view.BaseView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class TodayAppUsagePresenter extends BasePresenter implements MvpView {

    /* @Nullable */
    public Disposable subscription;
    /**
     * Set when the view was bound without permission; cleared just before the deferred load so
     * that load runs once.
     */
    public boolean pendingLoad = false;

    @Override
    public void onDestroy() {
        // Disposes only a live subscription, then drops the reference.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
    }

    @Override
    public void onResume() {
        final AppUsageView usageView = (AppUsageView)view;
        if (usageView == null) {
            return;
        }
        // The permission is checked again here because it may have been granted in system settings
        // while the screen was away.
        if (pendingLoad && PermissionGuide.isUsageGranted(usageView.getContext())) {
            pendingLoad = false;
            loadUsage();
        }
    }

    @Override
    public void onBindView(BaseView baseView) {
        if (!PermissionGuide.isUsageGranted(((AppUsageView) baseView).getContext())) {
            pendingLoad = true;
            return;
        }
        loadUsage();
    }

    public final void loadUsage() {
        final AppUsageView usageView = (AppUsageView)view;
        if (usageView == null) {
            return;
        }

        subscription = Observable.create(new ObservableOnSubscribe<AppUsageSummary>() {
            @Override
            public void subscribe(ObservableEmitter<AppUsageSummary> emitter) throws Exception {
                AppUsageReporter reporter = AppUsageReporter.getInstance(usageView.getContext());
                AppUsageSummary summary = reporter.queryUsageSummary();
                emitter.onNext(summary);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AppUsageSummary>() {
                    @Override
                    public void accept(AppUsageSummary appUsageSummary) throws Exception {
                        // Reads view again instead of the captured one, so a view that was unbound
                        // before delivery receives nothing.
                        AppUsageView usageView = (AppUsageView)TodayAppUsagePresenter.this.view;
                        if (usageView != null) {
                            usageView.setPresenter(appUsageSummary);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed query leaves the view without a summary.
                    }
                });
    }
}
