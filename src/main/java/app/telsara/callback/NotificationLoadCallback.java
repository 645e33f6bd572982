/*
 * Wraps a loaded notification cursor and gives it to the presenter's view, or closes the cursor
 * when there is no view to show it.
 */
package app.telsara.callback;

import android.database.Cursor;

import app.notification.db.JunkNotificationCursor;
import app.telsara.view.TelsaRaView;

import io.reactivex.functions.Consumer;

import com.jalmetix.boost.telsara.ui.presenter.TelsaRaMainPresenter;

public class NotificationLoadCallback implements Consumer<Cursor> {
    public final TelsaRaMainPresenter presenter;

    public NotificationLoadCallback(TelsaRaMainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Cursor cursor) {
        // When the cursor is shown, this method does not close it, which leaves closing to the
        // view.
        JunkNotificationCursor notificationCursor = new JunkNotificationCursor(cursor);

        TelsaRaView view = this.presenter.view;
        // The view may be null; the cursor is then closed unshown.
        if (view != null) {
            view.showNotification(notificationCursor);
        } else {
            cursor.close();
        }
    }

}
