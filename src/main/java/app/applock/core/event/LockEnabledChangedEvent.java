package app.applock.core.event;

/**
 * Posted on the EventBus when app lock is switched on or off.
 */
public class LockEnabledChangedEvent {

    public final boolean lockEnabled;

    public LockEnabledChangedEvent(boolean lockEnabled) {
        this.lockEnabled = lockEnabled;
    }
}
