package com.jalmetix.boost.dortero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.Logger;

/**
 * Called back by the launcher (through the PendingIntent given to requestPinShortcut) once a
 * shortcut of the app has been pinned.
 */
public class ShortcutReceiver extends BroadcastReceiver {
    public static final Logger LOG = Logger.createLogger(ShortcutReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.info("Shortcut pinned: " + (intent == null ? null : intent.getAction()));
    }
}
