/*
 * Holds the lock monitor so the phone-state receiver can reach it through its listener field.
 */
package app.lock.monitor;

public class CallStateListenerImpl implements CallStateReceiver.CallStateListener {

    public final AppLockMonitor monitor;

    public CallStateListenerImpl(AppLockMonitor monitor) {
        this.monitor = monitor;
    }


}
