/*
 * Contract shared by the overlay and activity lock screens that the controller switches between.
 */
package app.lock.screen;

public interface LockingScreen {
    void showLockingScreen(String packageName);

    void setDisguiseLockModeEnabled(boolean disguiseLockMode);

    void dismissLockingScreen();

    void postFingerprintRequest();

    boolean isLockingScreenShowing();
}
