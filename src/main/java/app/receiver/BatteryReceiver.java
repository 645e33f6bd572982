/*
 * Declares a broadcast receiver whose onReceive ignores both the context and the intent and does
 * nothing.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BatteryReceiver extends BroadcastReceiver {
    public BatteryReceiver() {}
    @Override
    public void onReceive(Context context, Intent intent) {}
}
