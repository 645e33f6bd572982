/*
 * Loads junk notifications and cleans them, with results passed through two PublishSubjects whose
 * main-thread subscribers are attached in attachView. showLoading queries the DAO and emits the
 * cursor to NotificationLoadCallback, while showProgress emits the repository's clean result to
 * CleanCompleteCallback. attachView must run before showLoading, because it creates the DAO.
 * Between onStart and onStop the presenter is registered on EventBus, and each JunkUpdateEvent
 * triggers a reload.
 */
package com.jalmetix.boost.telsara.ui.presenter;

import android.database.Cursor;

import app.core.Logger;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;
import common.ui.mvp.view.BaseView;
import app.telsara.data.TelsaRaPrefs;
import app.telsara.data.TelsaRaRepository;
import app.telsara.data.TelsaRaTask;
import app.notification.db.JunkNotificationDao;
import d.h.a.notification.event.JunkUpdateEvent;
import app.telsara.callback.CleanCompleteCallback;
import app.telsara.callback.NotificationLoadCallback;
import app.telsara.view.TelsaRaExtendedView;
import app.telsara.view.TelsaRaView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TelsaRaMainPresenter extends BasePresenter<TelsaRaView> implements TelsaRaExtendedView {

    public static final Logger logger = Logger.create(TelsaRaMainPresenter.class);

    public JunkNotificationDao junkDao;
    public PublishSubject<Cursor> cursorSubject = PublishSubject.create();
    public Disposable loadSubscription;

    /**
     * Task callback that keeps a reference to the enclosing presenter.
     */
    public class CleanTaskListener implements TelsaRaTask.TelsaRaTaskCallback {
        public final TelsaRaMainPresenter presenter = TelsaRaMainPresenter.this;
    }

    /**
     * One callback instance is shared by every task started from hideLoading.
     */
    public final TelsaRaTask.TelsaRaTaskCallback cleanCallback = new CleanTaskListener();

    public PublishSubject<Boolean> resultSubject = PublishSubject.create();
    public Disposable resultSubscription;

    @Override
    public void attachView(BaseView baseView) {
        TelsaRaView view = (TelsaRaView) baseView;
        junkDao = new JunkNotificationDao(view.getContext());
        // queryAll() runs on whatever thread calls showLoading; observeOn then moves delivery of
        // each cursor to the main thread.
        loadSubscription = cursorSubject
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NotificationLoadCallback(this));

        resultSubscription = resultSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CleanCompleteCallback(this));
    }

    @Override
    public void onDestroy() {
        // Each subscription is disposed only if it exists and is still live.
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
        }

        if (resultSubscription != null && !resultSubscription.isDisposed()) {
            resultSubscription.dispose();
        }
    }

    @Override
    public void onStart() {
        showLoading();
        // EventBus throws when a subscriber registers twice, so registration is skipped if onStart
        // runs again while still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Paired with the registration in onStart.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTelsaRaComplete(JunkUpdateEvent event) {
        logger.debug("Receive Notification MireRia Event");
        // Every junk update reloads the whole list.
        showLoading();
    }


    @Override
    public void showLoading() {
        logger.debug("==> loadJunkNotifications");
        TelsaRaView view = attachedView;
        // With no attached view, nothing is queried or emitted.
        if (view == null) {
            return;
        }
        cursorSubject.onNext(junkDao.queryAll());
    }

    /**
     * Starts a background TelsaRaTask, then turns off the open-success-in-list
     * preference for this context.
     */
    @Override
    public void hideLoading() {
        TelsaRaView view = attachedView;
        if (view == null) {
            return;
        }

        TelsaRaTask cleanTask = new TelsaRaTask(view.getContext());
        cleanTask.listener = cleanCallback;
        // The listener is set before execution, so the callback is in place when the task reports
        // back.
        TaskExecutor.execute(cleanTask, new Void[0]);

        TelsaRaPrefs.setShowOpenSuccessInList(view.getContext(), false);
    }

    @Override
    public void showProgress(int cleanType) {
        TelsaRaView view = attachedView;
        if (view == null) {
            return;
        }
        TelsaRaRepository repository = TelsaRaRepository.getInstance(view.getContext());
        // Emits the Boolean from cleanNotification, called with false and the given clean type, to
        // the completion subscriber.
        resultSubject.onNext(repository.cleanNotification(false, cleanType));
    }
}
