/*
 * Turns reminder answers into lock screen launches: cancel shows it without a splash, while
 * confirm first preloads the "NB_LockScreen" native banner and then shows it with a splash.
 */
package app.lockscreen;

import app.ads2.AdManager;

import app.util.task.AsyncTaskRunner;

public class LockScreenDismissCallback implements AsyncTaskRunner.ReminderListener {

    private final LockScreenController controller;

    public LockScreenDismissCallback(LockScreenController controller) {
        this.controller = controller;
    }

    @Override
    public void onCancel() {
        controller.showLockScreen(false);
    }

    @Override
    public void onConfirm() {
        AdManager.getInstance().preloadNativeBannerAd(controller.context, "NB_LockScreen");
        controller.showLockScreen(true);
    }
}
