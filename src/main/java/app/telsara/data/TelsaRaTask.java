/*
 * Clears every stored junk notification as a ManagedAsyncTask and then asks the presenter's view
 * to refresh its list. doWork walks all rows from JunkNotificationDao.queryAll, deletes each one
 * by its notification_id through TelsaRaRepository.cleanNotification, and publishes each cursor
 * position. onResult then reaches the view through the listener, so the listener must be set
 * before the result arrives for the refresh to happen.
 */
package app.telsara.data;

import android.content.Context;
import android.database.Cursor;

import app.task.ManagedAsyncTask;
import app.telsara.view.TelsaRaView;
import com.jalmetix.boost.telsara.ui.presenter.TelsaRaMainPresenter;

public class TelsaRaTask extends ManagedAsyncTask {

    public final TelsaRaCallback callback;
    /**
     * Must be a TelsaRaMainPresenter.CleanTaskListener, because onResult and onProgressUpdate cast
     * it to that type. When it is null, no refresh happens.
     */
    public TelsaRaTaskCallback listener;
    public TelsaRaRepository repository;

    public TelsaRaTask(Context context) {
        this.callback = new TelsaRaCallback() {
        };
        this.repository = TelsaRaRepository.getInstance(context);
    }

    @Override
    public void onResult(Object result) {
        Void voidR = (Void) result;
        TelsaRaTaskCallback listener = this.listener;
        if (listener != null) {
            // The view is read when the result arrives. If the presenter has no view at that
            // moment, the list is not refreshed.
            TelsaRaView view = (TelsaRaView) ((TelsaRaMainPresenter.CleanTaskListener) listener).presenter.view;
            if (view != null) {
                view.refreshList();
            }
        }
    }

    @Override
    public void onPrepare() {
        TelsaRaTaskCallback listener = this.listener;
        if (listener != null && (TelsaRaMainPresenter.CleanTaskListener) listener == null) {
            throw null;
        }
    }

    @Override
    public Object doWork(Object[] params) {
        Void[] voids = (Void[]) params;
        TelsaRaRepository repository = this.repository;
        Cursor cursor = repository.notificationHelper.queryAll();
        // A null cursor means nothing is deleted, and the task still finishes with a null result.
        if (cursor != null) {
            cursor.getColumnIndex("pkg");
            cursor.getColumnIndex("title");
            cursor.getColumnIndex("des");
            int idIndex = cursor.getColumnIndex("notification_id");
            cursor.getColumnIndex("have_bmp");
            cursor.getColumnIndex("bmp_h");
            cursor.getColumnIndex("bmp_w");
            cursor.getColumnIndex("time");

            try {
                if (cursor.moveToFirst()) {
                    do {
                        int id = cursor.getInt(idIndex);
                        // true as shouldRecordDb means cleanNotification posts no
                        // TelsaRaEvent for each row.
                        repository.cleanNotification(true, id);
                        int position = cursor.getPosition();
                        // Positions count from 0, so three rows publish 0, 1 and 2.
                        publishProgressFrom(this, new Integer[]{Integer.valueOf(position)});
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }

        return null;
    }


    @Override
    public void onProgressUpdate(Object[] values) {
        Integer position = ((Integer[]) values)[0];
        TelsaRaTaskCallback listener = this.listener;
        if (listener != null) {
            position.intValue();
            TelsaRaTaskCallback presenterListener = (TelsaRaMainPresenter.CleanTaskListener) listener;
        }
    }

    public static void publishProgressFrom(TelsaRaTask telsaRaTask, Object[] values) {
        // Forwards values to the task's publishProgress.
        telsaRaTask.publishProgress(values);
    }

    public static interface TelsaRaTaskCallback {
    }
}
