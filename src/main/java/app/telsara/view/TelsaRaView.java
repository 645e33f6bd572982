/*
 * View contract behind the main presenter; its callbacks call showNotification with a cursor and
 * onCleanComplete after a successful clean.
 */
package app.telsara.view;

import android.content.Context;

import common.ui.mvp.view.BaseView;
import app.notification.db.JunkNotificationCursor;

public interface TelsaRaView extends BaseView {
    void showNotification(JunkNotificationCursor cursor);
    void refreshList();
    void onCleanComplete();
    Context getContext();
}
