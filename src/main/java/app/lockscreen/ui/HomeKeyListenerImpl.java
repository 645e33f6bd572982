package app.lockscreen.ui;

import com.jalmetix.boost.lockscreen.ui.activity.LockScreenActivity;

import app.lockscreen.receiver.HomeKeyReceiver;

/**
 * Carries the LockScreenActivity that HomeKeyReceiver casts its listener to and uses as the
 * context for launching the lock screen.
 */
public class HomeKeyListenerImpl implements HomeKeyReceiver.HomeKeyListener {
    public final LockScreenActivity activity;

    public HomeKeyListenerImpl(LockScreenActivity activity) {
        this.activity = activity;
    }
}
