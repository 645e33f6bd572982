/*
 * Loads the device's notification sounds off the main thread and hands them to the view as one
 * list. Each cursor row becomes a RingtoneItem with its uri, Ringtone and title. Items are
 * collected into a list on a computation thread and delivered on the main thread. loadDisposable
 * tracks the load so onDestroy can dispose it, and errors are only logged.
 */
package com.jalmetix.boost.lanrilor.ui.presenter;

import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;

import app.lanrilor.model.RingtoneItem;
import app.lanrilor.ui.view.RingtoneListView;
import app.lanrilor.ui.view.RingtoneView;
import app.core.Logger;
import common.ui.mvp.presenter.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ChooseRingtonePresenter extends BasePresenter<RingtoneListView> implements RingtoneView {
    public static final Logger LOG = Logger.getLogger(ChooseRingtonePresenter.class);

    public Disposable loadDisposable;

    @Override
    public void loadRingtones(final Uri selectedUri) {
        RingtoneListView view = this.view;
        if (view == null) {
            return;
        }

        // The view is put into its empty state before the load starts.
        view.showEmpty();

        // Create an observable emitter to emit multiple data items.
        Observable<RingtoneItem> source = Observable.create(new ObservableOnSubscribe<RingtoneItem>() {
            @Override
            public void subscribe(ObservableEmitter<RingtoneItem> emitter) {
                // The view is read again on the worker thread, since it may have been detached
                // after loadRingtones returned. With no view, the stream completes with no items.
                RingtoneListView view = ChooseRingtonePresenter.this.view;
                if (view == null) {
                    emitter.onComplete();
                    return;
                }

                RingtoneManager ringtoneManager = new RingtoneManager(view.getContext());
                ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);

                Cursor cursor = null;
                try {
                    cursor = ringtoneManager.getCursor();
                    // An empty cursor completes with no items, so the view still receives an empty
                    // list.
                    if (cursor.getCount() == 0 && !cursor.moveToFirst()) {
                        emitter.onComplete();
                        return;
                    }

                    // Wrap the entire cursor in a Ringtone list.
                    while (!cursor.isAfterLast() && cursor.moveToNext()) {
                        int position = cursor.getPosition();
                        RingtoneItem RingtoneItem = new RingtoneItem();
                        // The position indexes the same RingtoneManager cursor, yielding that
                        // row's uri and Ringtone.
                        RingtoneItem.uri = ringtoneManager.getRingtoneUri(position);
                        RingtoneItem.ringtone = ringtoneManager.getRingtone(position);
                        RingtoneItem.name = RingtoneItem.ringtone.getTitle(view.getContext());
                        emitter.onNext(RingtoneItem);
                    }
                } finally {
                    // Closing in finally releases the cursor even if building an item throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Completion is what lets toList emit the gathered list.
                emitter.onComplete();
            }
        })
                // Run on a background thread
                .subscribeOn(Schedulers.computation());

        // Wait data to be emitted
        Single<List<RingtoneItem>> listSingle = source.toList(16);

        // Be notified on the main thread
        Scheduler mainThread = AndroidSchedulers.mainThread();
        // The 16 passed to toList is only the list's starting capacity, not a limit on items.
        // observeOn moves delivery to the main thread so the view can be touched.
        Single<List<RingtoneItem>> observedSingle = listSingle.observeOn(mainThread);

        // Handle Ringtone items emitted from the source observable
        Consumer<List<RingtoneItem>> onSuccess = new Consumer<List<RingtoneItem>>() {
            @Override
            public void accept(List<RingtoneItem> ringtoneItems) {
                RingtoneListView view = ChooseRingtonePresenter.this.view;
                // The view may be gone by delivery time, in which case the result is dropped.
                if (view != null) {
                    view.showRingtones(ringtoneItems);
                }
            }
        };
        Consumer<Throwable> onError = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Failures are only logged, and the view stays in its empty state.
                LOG.error(throwable);
            }
        };
        loadDisposable = observedSingle.subscribe(onSuccess, onError);
    }

    @Override
    public void onDestroy() {
        // Disposing stops delivery to a destroyed view; an unfinished load's result is discarded.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
    }
}
