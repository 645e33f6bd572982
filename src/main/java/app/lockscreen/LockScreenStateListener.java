/*
 * Mirrors the phone call state into the controller's locked flag: ringing or off-hook set it true,
 * idle sets it false.
 */
package app.lockscreen;

import app.belronia.data.CallBlockManager;

public class LockScreenStateListener implements CallBlockManager.CallStateListener.CallStateCallback {

    private final LockScreenController controller;

    public LockScreenStateListener(LockScreenController controller) {
        this.controller = controller;
    }

    @Override
    public void onIdle() {
        controller.locked = false;
    }

    @Override
    public void onOffHook() {
        controller.locked = true;
    }

    @Override
    public void onRinging() {
        controller.locked = true;
    }
}
