package app.common.reminder;

/**
 * Callbacks of the monitors that run only while the screen is on.
 */
public class ReminderController {

    public interface ReminderListener {

        /** The screen turned on: the monitor starts a new run. */
        void onNetworkStart();

        /** The screen turned off: the running monitor ends. */
        void onNetworkStop();
    }
}
