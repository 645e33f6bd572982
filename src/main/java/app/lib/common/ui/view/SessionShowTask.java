package app.lib.common.ui.view;

import android.app.Activity;

/**
 * Shows a tip once the window is laid out (posted to a handler).
 */
public class SessionShowTask implements Runnable {
    public final BrowserSession session;
    public final Activity activity;
    public final boolean above;

    public SessionShowTask(BrowserSession session, Activity activity, boolean above) {
        this.session = session;
        this.activity = activity;
        this.above = above;
    }

    @Override
    public void run() {
        if (session != null) {
            session.show(activity, above);
        }
    }
}
