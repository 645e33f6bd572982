/*
 * Declares a broadcast receiver that returns at once from onReceive without reading the context or
 * intent.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    public BootReceiver() {}
    @Override
    public void onReceive(Context context, Intent intent) {}
}
