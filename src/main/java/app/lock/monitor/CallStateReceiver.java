/*
 * Turns phone-state broadcasts into lock-monitor actions whenever the call state differs from the
 * last one seen. Ringing marks the monitor as in a call and shows the locking screen under a
 * placeholder package, and idle clears the mark and dismisses it. Both branches act only when the
 * monitor's call monitoring is on.
 */
package app.lock.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import app.lock.screen.LockingScreenController;
import app.core.Logger;

public class CallStateReceiver extends BroadcastReceiver {

    public static final Logger LOG = Logger.forClass(CallStateReceiver.class);

    /**
     * Static, so the value is shared by every receiver instance. It starts idle, so a first idle
     * broadcast is dropped as unchanged.
     */
    public static int lastCallState = TelephonyManager.CALL_STATE_IDLE;

    public CallStateListener listener;


    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.debug("intent.getAction()=" + intent.getAction());
        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            LOG.error("TelephonyManager is null");
            return;
        }

        int callState = telephonyManager.getCallState();

        // Repeat broadcasts of one state are dropped. Off-hook matches neither branch and leaves
        // lastCallState alone, so ringing, off-hook, idle is handled as ringing then idle.
        if (lastCallState == callState) {
            return;
        }

        // 通话状态发生变化
        if (callState == TelephonyManager.CALL_STATE_RINGING) {
            LOG.debug("Incoming call");
            if (listener != null) {
                // The listener must be a CallStateListenerImpl, because any other implementation
                // makes this cast throw.
                AppLockMonitor monitor = ((CallStateListenerImpl) listener).monitor;
                if (monitor.callMonitorEnabled) {
                    monitor.inIncomingCall = true;
                    ((LockingScreenController) monitor.lockingScreenCallback)
                            .showLockingScreen("com.welvelix.incomingcall.fake", false);
                }
            }
            lastCallState = callState;
        } else if (callState == TelephonyManager.CALL_STATE_IDLE) {
            LOG.debug("Call ended");
            if (listener != null) {
                AppLockMonitor monitor = ((CallStateListenerImpl) listener).monitor;
                if (monitor.callMonitorEnabled) {
                    monitor.inIncomingCall = false;
                    ((LockingScreenController) monitor.lockingScreenCallback)
                            .dismissLockingScreen("com.recents.task.fake", "");
                }
            }
            lastCallState = callState;
        }
    }

    public interface CallStateListener {
    }

}
