/*
 * Reacts to the system broadcast that closes system dialogs: when its reason extra is "homekey" it
 * launches LockScreenActivity through a PendingIntent built on the listener's activity. A
 * "recentapps" reason is only logged, and other reasons and actions are ignored. The listener
 * given to the constructor has to be a HomeKeyListenerImpl, because onReceive casts it to reach
 * that activity.
 */
package app.lockscreen.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalmetix.boost.lockscreen.ui.activity.LockScreenActivity;

import app.lockscreen.ui.HomeKeyListenerImpl;
import app.core.Logger;

public class HomeKeyReceiver extends BroadcastReceiver {
    public static final Logger logger = Logger.forClass(HomeKeyReceiver.class);

    public final HomeKeyListener listener;

    /**
     * A marker type; the receiver reaches its activity only through the HomeKeyListenerImpl cast.
     */
    public interface HomeKeyListener {
        // Empty interface
    }

    public HomeKeyReceiver(HomeKeyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.debug("HomeBroadcastReceiver ===> enter");

        String action = intent.getAction();
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra("reason");
            logger.debug("HomeBroadcastReceiver ===> reason: " + reason);

            // A missing or empty reason ends handling before the string comparisons.
            if (TextUtils.isEmpty(reason)) {
                return;
            }

            if (reason.equals("homekey")) {
                logger.debug("HomeBroadcastReceiver ===> Home Key enter");
                HomeKeyListenerImpl listenerImpl = (HomeKeyListenerImpl) listener;
                Intent lockIntent = new Intent(listenerImpl.activity, LockScreenActivity.class);
                // The new-task flag lets the activity start as its own task, and the exclude flag
                // keeps it out of the recents list.
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                PendingIntent pi = PendingIntent.getActivity(listenerImpl.activity, 1, lockIntent, 0);
                // send throws CanceledException if the PendingIntent has been cancelled; the error
                // is logged and nothing is launched.
                try {
                    pi.send();
                } catch (PendingIntent.CanceledException error) {
                    LockScreenActivity.logger.error("onClickHomeKey ===> " + error.getMessage());
                }
            } else if (reason.equals("recentapps")) {
                logger.debug("HomeBroadcastReceiver ===> RecentApps Key enter");
            }
        }
    }
}
