package shared.boost.app.battery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered at run time for ACTION_POWER_CONNECTED / ACTION_POWER_DISCONNECTED; tells its
 * listener whether the charger is now connected.
 */
public class PowerReceiver extends BroadcastReceiver {

    public interface PowerStateListener {
        void onPowerStateChanged(boolean connected);
    }

    public final PowerStateListener listener;

    public PowerReceiver(PowerStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || listener == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            listener.onPowerStateChanged(true);
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            listener.onPowerStateChanged(false);
        }
    }
}
