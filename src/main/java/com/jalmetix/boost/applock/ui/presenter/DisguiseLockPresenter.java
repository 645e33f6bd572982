/*
 * Turns the disguise lock on or off for one app or for all apps. Changes to a single app run in
 * EnableTask or DisableTask threads and report back through the handler. Bulk changes run as Rx
 * streams on the computation scheduler: they write the database, send config change 13 when any
 * rows changed, and then reload the locked-app list into the view on the main thread. onStart
 * picks one of two loaders depending on a stored flag. attachView creates the handler, the manager
 * and the listener that every other method uses, so it must be called first.
 */
package com.jalmetix.boost.applock.ui.presenter;

import android.content.Context;
import android.os.Handler;

import com.jalmetix.boost.applock.config.ConfigChangeController;

import app.applock.core.AppLockManager;
import app.applock.task.UnlockedAppLoadTask;
import app.info.AppEntry;
import app.lock.settings.AppLockSettings;
import app.applock.ui.contract.AppLockAlertView;
import app.applock.ui.contract.AppLockSelectionView;
import app.lock.disguise.DisguiseAppsMapper;
import app.lock.disguise.DisguiseListConsumer;
import app.lock.disguise.DisguiseLockRef;
import app.lock.disguise.DisguiseLockSubscriber;
import app.util.CommonUtils;
import app.core.Logger;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;
import common.ui.mvp.view.BaseView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DisguiseLockPresenter extends BasePresenter implements AppLockAlertView {

    /**
     * Shared logger, also used by EnableTask and DisableTask.
     */
    public static final Logger LOG = Logger.forClass(DisguiseLockPresenter.class);

    /**
     * Bulk-enable stream. Each showAlertList call replaces it, and detachView disposes of it.
     */
    public Disposable enableDisposable;
    public Disposable disableDisposable;
    /**
     * Created in attachView. EnableCallback and DisableCallback are posted here, and detachView
     * clears whatever is still pending.
     */
    public Handler handler;
    public AppLockManager appLockManager;
    public Disposable loadDisposable;

    /**
     * Listener handed to loadTask. onStop nulls it, and onStart recreates it.
     */
    public UnlockedAppLoadTask.Listener lockRef;
    public UnlockedAppLoadTask loadTask;

    @Override
    public void addAlertItem(final AppEntry appEntry) {
        AppLockSelectionView view = (AppLockSelectionView) this.view;
        if (view == null) {
            return;
        }

        // The database write runs on a new thread. The view changes only later, through
        // EnableCallback.
        new Thread(new EnableTask(this, appEntry)).start();
    }

    @Override
    public void showAlertList() {
        // Any bulk run still in flight is disposed of first, so only the newest run updates the
        // view.
        if (enableDisposable != null && !enableDisposable.isDisposed()) {
            enableDisposable.dispose();
        }

        enableDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                // The returned value is the number of rows changed, and later steps branch on it.
                int successCount = appLockManager.dbHelper.updateAllDisguiseLock(true);
                if (successCount > 0) {
                    ConfigChangeController.notifyConfigChanged(appLockManager.appContext, 13);
                }
                LOG.info("Disguise lock apps, succeed count: " + successCount);
                emitter.onNext(successCount);
                emitter.onComplete();
            }
        }).map(new Function() {
            @Override
            public Object apply(Object succeedCount) {
                // A count of zero maps to an empty list, which the consumer ignores, so the view
                // keeps its current list.
                if (((Integer) succeedCount).intValue() > 0) {
                    return appLockManager.getLockedApps();
                }

                return new ArrayList<>();
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) {
                List unlockedAppRecords = (List) o;
                AppLockSelectionView view = (AppLockSelectionView) DisguiseLockPresenter.this.view;
                // The view is checked again here because this runs later on the main thread, after
                // the view may have detached.
                if (view != null && !CommonUtils.isEmptyCollection(unlockedAppRecords)) {
                    view.updateSelectionList(unlockedAppRecords);
                }
            }
        });
    }

    @Override
    public void removeAlertItem(final AppEntry appEntry) {
        AppLockSelectionView view = (AppLockSelectionView) this.view;
        if (view == null) {
            return;
        }

        // Same pattern as addAlertItem, but DisableTask clears the flag and DisableCallback
        // removes the item.
        new Thread(new DisableTask(this, appEntry)).start();
    }

    @Override
    public void detachView() {
        if (enableDisposable != null && !enableDisposable.isDisposed()) {
            enableDisposable.dispose();
        }

        if (disableDisposable != null && !disableDisposable.isDisposed()) {
            disableDisposable.dispose();
        }

        // A null token removes every pending callback, so a task that finishes after detach cannot
        // touch the view.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        AppLockSelectionView view = (AppLockSelectionView) this.view;
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        // The flag chooses the loader. With its default of false, the Rx chain built from the
        // disguise classes runs instead of UnlockedAppLoadTask.
        if (AppLockSettings.store.getBoolean(context, "is_disguise_lock_inited", false)) {
            loadTask = new UnlockedAppLoadTask(view.getContext());
            // onStop nulls lockRef, so it is rebuilt here when the screen restarts.
            if (lockRef == null) {
                lockRef = new DisguiseLockRef(this);
            }
            loadTask.listener = lockRef;
            TaskExecutor.execute(loadTask, new Void[0]);
        } else {
            loadDisposable = Observable.create(new DisguiseLockSubscriber(this))
                    .map(new DisguiseAppsMapper(this))
                    .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisguiseListConsumer(this));
        }
    }

    @Override
    public void onStop() {
        if (loadTask != null) {
            // The listener is cleared before cancelling, so a result that finishes now is not
            // delivered.
            loadTask.listener = null;
            loadTask.cancel(true);
            loadTask = null;
            lockRef = null;
        }

        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
    }

    @Override
    public void attachView(BaseView view) {
        AppLockSelectionView selectionView = (AppLockSelectionView) view;
        // new Handler() binds to the looper of the thread calling attachView, so that thread needs
        // a Looper.
        handler = new Handler();
        appLockManager = AppLockManager.getInstance(selectionView.getContext());
        lockRef = new DisguiseLockRef(this);
    }

    @Override
    public void hideAlertList() {
        if (disableDisposable != null && !disableDisposable.isDisposed()) {
            disableDisposable.dispose();
        }

        // Mirror of showAlertList, with the flag set to false on every row.
        disableDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                int successCount = appLockManager.dbHelper.updateAllDisguiseLock(false);
                if (successCount > 0) {
                    ConfigChangeController.notifyConfigChanged(appLockManager.appContext, 13);
                }
                LOG.info("Do not disguise lock apps, succeed count: " + successCount);
                emitter.onNext(successCount);
                emitter.onComplete();
            }
        }).map(new Function() {
            @Override
            public Object apply(Object succeedCount) {
                if (((Integer) succeedCount).intValue() > 0 ) {
                    return appLockManager.getLockedApps();
                }

                return new ArrayList<>();
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) {
                List unlockedAppRecords = (List) o;
                AppLockSelectionView view = (AppLockSelectionView) DisguiseLockPresenter.this.view;
                if (view != null && !CommonUtils.isEmptyCollection(unlockedAppRecords)) {
                    view.updateSelectionList(unlockedAppRecords);
                }
            }
        });

    }
}
