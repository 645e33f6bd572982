/*
 * Declares a broadcast receiver whose onReceive body is empty and keeps no state between
 * broadcasts.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenReceiver extends BroadcastReceiver {
    public ScreenReceiver() {}
    @Override
    public void onReceive(Context context, Intent intent) {}
}
