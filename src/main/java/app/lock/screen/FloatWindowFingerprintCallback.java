/*
 * Fingerprint callback tied to one FloatWindowLockingScreen, stored as FingerprintActivity's
 * static callback when fingerprint unlock starts.
 */
package app.lock.screen;

import com.jalmetix.boost.applock.business.lockingscreen.FingerprintActivity;

public class FloatWindowFingerprintCallback implements FingerprintActivity.FingerprintCallback {

    public final FloatWindowLockingScreen owner;

    public FloatWindowFingerprintCallback(FloatWindowLockingScreen screen) {
        owner = screen;
    }
}
