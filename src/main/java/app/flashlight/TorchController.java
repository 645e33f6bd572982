/*
 * Common base for torch back ends: callers check isSupported, read isOn and call toggle, and
 * subclasses may store a wake lock in wakeLock for releaseWakeLock to drop.
 */
package app.flashlight;

import android.os.PowerManager;

import app.core.Logger;

public abstract class TorchController {
    public static final Logger logger = Logger.forClass(TorchController.class);
    public PowerManager.WakeLock wakeLock = null;

    public abstract boolean isSupported();

    public abstract boolean isOn();

    public abstract void toggle();

    public void releaseWakeLock() {
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            logger.logException(e);
        }
    }
}
