/*
 * A broadcast receiver whose onReceive does nothing with any intent it is given.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppReceiver extends BroadcastReceiver {
    public AppReceiver() {
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
    }
}
