/*
 * Reacts to connectivity broadcasts. Once the network is connected, it reads a remote config flag
 * and logs which branch was taken; it starts no task itself. The first matching broadcast only
 * stores a timestamp. A later broadcast is dropped when it arrives within one second of that
 * stored time, which is not updated afterwards.
 */
package app.network.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.core.Logger;
import app.remoteconfig.ConfigManager;
import app.dranero.button.DraneRoButtonAnimator;
import app.util.CommonUtils;

public final class NetworkChangeReceiver extends BroadcastReceiver {
    public static final Logger log = Logger.getLogger(NetworkChangeReceiver.class);

    public long lastChangeTime = 0L;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (context == null || intent == null) return;

        log.debug(intent.getAction());

        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) return;
        log.debug("receive " + ConnectivityManager.CONNECTIVITY_ACTION);

        // The first broadcast only seeds the timestamp and is otherwise ignored.
        if (lastChangeTime == 0L) {
            lastChangeTime = System.currentTimeMillis(); //init first receiver time
            return;
        }

        if (CommonUtils.isNetworkConnected(context)) {
            // Example: if the first broadcast came at time t, a connected broadcast at t+800 ms
            // returns here, while one at t+1500 ms goes on.
            if (System.currentTimeMillis() - lastChangeTime <= 1000) return;
            DraneRoButtonAnimator.log.debug("checkAndTriggerNetworkChangeTask ===> enter");
            // The flag counts as off when the config has no value for it.
            if (!ConfigManager.getInstance().getBoolean("app", "IsOptimizeReminderByNetworkChangeEnabled", false)) {
                DraneRoButtonAnimator.log.debug("checkAndTriggerNetworkChangeTask ===> remote not open auto check");
            } else {
                DraneRoButtonAnimator.log.debug("checkAndTriggerNetworkChangeTask ===> preCheckBeforeTriggerTask false");
            }
        }
    }

}
