/*
 * Declares a broadcast receiver with an empty onReceive, so any delivered intent has no effect.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkReceiver extends BroadcastReceiver {
    public NetworkReceiver() {}
    @Override
    public void onReceive(Context context, Intent intent) {}
}
