/*
 * Restarts the resident ToolbarService through ResidentServiceStarter with the application context
 * when the toolbar setting is on, and ignores the broadcast when the setting is off.
 */
package com.jalmetix.boost.toolbar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.toolbar.prefs.AppContextHolder;
import app.toolbar.prefs.ToolbarPrefs;
import app.util4.ResidentServiceStarter;

import com.jalmetix.boost.toolbar.service.ToolbarService;

public class RetryStartToolbarReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        AppContextHolder appContextHolder = AppContextHolder.getInstance(context);
        if (ToolbarPrefs.isToolbarEnabled(appContextHolder.appContext))
        {
            Intent serviceIntent = new Intent(appContextHolder.appContext, ToolbarService.class);
            ResidentServiceStarter.getInstance(appContextHolder.appContext).startService(serviceIntent, true, null);
        }
    }

}
