package app.telsara.callback;

import android.database.Cursor;

import app.notification.db.JunkNotificationCursor;
import app.telsara.view.TelsaRaView;

import com.jalmetix.boost.telsara.ui.presenter.TelsaRaMainPresenter;

public class NotificationLoadCallback implements e.a.o.b_2 {
    public final TelsaRaMainPresenter presenter;

    public NotificationLoadCallback(TelsaRaMainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(Object cursor) {
        // The argument must be a Cursor, otherwise the cast throws ClassCastException.
        JunkNotificationCursor notificationCursor = new JunkNotificationCursor((Cursor) cursor);

        TelsaRaView view = this.presenter.view;
        // The view may be null; the wrapped cursor is then dropped unshown.
        if (view != null) {
            view.showNotification(notificationCursor);
        }
    }

}
