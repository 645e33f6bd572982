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
import app.optimize.core.telsara.ui.contract.TelsaRaMainPresenterContract;

import e.a.m.b_2;

import k.b.a.m;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter for the junk-notification list. It loads rows through junkDao, runs cleaning, and
 * delivers both results through the two subjects that attachView subscribes.
 */
public class TelsaRaMainPresenter extends BasePresenter implements TelsaRaMainPresenterContract {

    public static final Logger logger = Logger.create(TelsaRaMainPresenter.class);

    public JunkNotificationDao junkDao;
    public e.a.s.a_2<Cursor> cursorSubject = new e.a.s.a_2<>();
    public b_2 loadSubscription;

    /**
     * One callback instance is shared by every clean task that hideLoading starts.
     */
    public final TelsaRaTask.TelsaRaTaskCallback cleanCallback = new TelsaRaTask.TelsaRaTaskCallback() {
    };

    public e.a.s.a_2<Boolean> resultSubject = new e.a.s.a_2<>();
    public b_2 resultSubscription;

    /**
     * Must run before showLoading or showProgress push values. junkDao and both subscriptions are
     * only created here.
     */
    @Override
    public void attachView(BaseView baseView) {
        TelsaRaExtendedView view = (TelsaRaExtendedView) baseView;
        junkDao = new JunkNotificationDao(view.getContext());
        loadSubscription = cursorSubject
                .k(e.a.r.a_2.b)
                .h(e.a.l.a.a_2.a())
                .i(new NotificationLoadCallback(this), e.a.p.b.a_2.d_4, e.a.p.b.a_2.b, e.a.p.b.a_2.c);

        resultSubscription = resultSubject
                .k(e.a.r.a_2.c)
                .h(e.a.l.a.a_2.a())
                .i(new CleanCompleteCallback(this), e.a.p.b.a_2.d_4, e.a.p.b.a_2.b, e.a.p.b.a_2.c);
    }

    @Override
    public void onDestroy() {
        // Both fields are still null when attachView never ran, so each is checked before dispose.
        if (loadSubscription != null && !loadSubscription.i()) {
            loadSubscription.dispose();
        }

        if (resultSubscription != null && !resultSubscription.i()) {
            resultSubscription.dispose();
        }
    }

    /**
     * The list is queried again every time the screen starts, not just once.
     */
    @Override
    public void onStart() {
        showLoading();
        if (!k.b.a.c_2.c().g(this)) {
            k.b.a.c_2.c().l(this);
        }
    }

    @Override
    public void onStop() {
        k.b.a.c_2.c().n(this);
    }

    /**
     * Each junk update event triggers a full reload of the list. With threadMode MAIN it is
     * handled on the main thread.
     */
    @m(threadMode = ThreadMode.MAIN)
    public void onTelsaRaComplete(JunkUpdateEvent event) {
        logger.debug("Receive Notification MireRia Event");
        showLoading();
    }


    @Override
    public void showLoading() {
        // Does nothing once the view is detached. Otherwise it pushes a cursor over every junk
        // row.
        logger.debug("==> loadJunkNotifications");
        TelsaRaExtendedView view = (TelsaRaExtendedView) attachedView;
        if (view == null) {
            return;
        }
        cursorSubject.f(junkDao.queryAll());
    }

    /**
     * Starts a background TelsaRaTask, then turns off the open-success-in-list
     * preference for this context.
     */
    @Override
    public void hideLoading() {
        TelsaRaExtendedView view = (TelsaRaExtendedView) attachedView;
        if (view == null) {
            return;
        }

        TelsaRaTask cleanTask = new TelsaRaTask(view.getContext());
        cleanTask.callback = cleanCallback;
        TaskExecutor.execute(cleanTask, new Void[0]);

        TelsaRaPrefs.setShowOpenSuccessInList(view.getContext(), false);
    }

    @Override
    public void showProgress(int cleanType) {
        TelsaRaExtendedView view = (TelsaRaExtendedView) attachedView;
        if (view == null) {
            return;
        }
        // cleanType is passed through unchanged. The returned value goes to resultSubject and on
        // to CleanCompleteCallback.
        TelsaRaRepository repository = TelsaRaRepository.getInstance(view.getContext());
        resultSubject.f(repository.cleanNotification(false, cleanType));
    }
}
