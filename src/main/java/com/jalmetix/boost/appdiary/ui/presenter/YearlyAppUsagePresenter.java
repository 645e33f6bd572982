/*
 * Loads a summary of app usage over the past year into an AppUsageView once usage access is
 * granted. onBindView either loads at once or sets pendingLoad, which onResume consumes when the
 * permission has since been granted. loadYearlyUsage queries UsageStatsManager with yearly buckets
 * on the io scheduler, lets AppUsageReporter.collectUsageStats fill a new AppUsageSummary, and
 * delivers it on the main thread. onDestroy disposes the kept subscription.
 */
package com.jalmetix.boost.appdiary.ui.presenter;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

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

import java.util.Calendar;
import java.util.List;

public class YearlyAppUsagePresenter extends BasePresenter implements MvpView {

    /* @Nullable */
    public Disposable subscription;
    /**
     * Set when bound without permission; onResume clears it before running the load, so the
     * deferred load happens once.
     */
    public boolean pendingLoad = false;

    @Override
    public void onDestroy() {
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
        if (pendingLoad && PermissionGuide.isUsageGranted(usageView.getContext())) {
            pendingLoad = false;
            loadYearlyUsage();
        }
    }

    @Override
    public void onBindView(BaseView baseView) {
        if (!PermissionGuide.isUsageGranted(((AppUsageView) baseView).getContext())) {
            pendingLoad = true;
            return;
        }
        loadYearlyUsage();
    }

    public final void loadYearlyUsage() {
        final AppUsageView usageView = (AppUsageView)view;
        if (usageView == null) {
            return;
        }

        // Only a success consumer is given to subscribe, so in RxJava 2 an exception thrown while
        // querying goes to the global RxJavaPlugins error handler and the view gets no summary.
        subscription = Observable.create(new ObservableOnSubscribe<AppUsageSummary>() {
            @Override
            public void subscribe(ObservableEmitter<AppUsageSummary> emitter) throws Exception {
                AppUsageReporter reporter = AppUsageReporter.getInstance(usageView.getContext());
                AppUsageSummary summary = new AppUsageSummary();
                Calendar calendar = Calendar.getInstance();
                // The query window runs from this same moment one year ago up to now.
                calendar.add(Calendar.YEAR, -1);
                UsageStatsManager usageStatsManager = (UsageStatsManager) reporter.appContext.getSystemService(Context.USAGE_STATS_SERVICE);
                // getSystemService may return null; the summary then stays empty but is still
                // emitted, so the view gets an empty summary rather than nothing.
                if (usageStatsManager == null) {
                    AppUsageReporter.log.debug("Fail to get UsageStatsManager");
                } else {
                    // The system returns the yearly buckets that overlap this range, so their
                    // totals may reach outside the exact window.
                    List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY,
                            calendar.getTimeInMillis(), System.currentTimeMillis());
                    reporter.collectUsageStats(reporter.appContext, summary, usageStatsList);
                }
                emitter.onNext(summary);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AppUsageSummary>() {
                    @Override
                    public void accept(AppUsageSummary appUsageSummary) throws Exception {
                        // Re-reads view so that a view unbound before delivery is skipped.
                        AppUsageView usageView = (AppUsageView)YearlyAppUsagePresenter.this.view;
                        if (usageView != null) {
                            usageView.setPresenter(appUsageSummary);
                        }
                    }
                });
    }
}
