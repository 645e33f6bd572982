package com.jalmetix.boost.belronia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.jalmetix.boost.belronia.service.BelroNiaService;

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

        // Hands the call to BelroNiaService: a ringing call is checked against the block rules, an
        // ended one may get the after-call alert. Its commands carry the number as "number".
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        String action = TelephonyManager.EXTRA_STATE_RINGING.equals(state) ? "check_incoming_call"
                : TelephonyManager.EXTRA_STATE_IDLE.equals(state) ? "call_complete" : null;
        if (action != null && number != null) {
            Intent serviceIntent = new Intent(context, BelroNiaService.class).setAction(action).putExtra("number", number);
            ContextCompat.startForegroundService(context, serviceIntent);
        }
    }
}
