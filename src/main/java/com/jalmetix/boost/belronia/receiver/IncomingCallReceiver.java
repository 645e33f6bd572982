package com.jalmetix.boost.belronia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.belronia.data.CallBlockManager;
import app.core.Logger;

public class IncomingCallReceiver extends BroadcastReceiver {
    public static final Logger LOG = Logger.forTag("IncomingCallReceiver");

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getAction();
        CallBlockManager callBlockManager = CallBlockManager.getInstance(context);
        // throw null raises a NullPointerException, so a missing CallBlockManager fails the
        // broadcast rather than being skipped.
        if (callBlockManager == null) throw null;
    }
}
