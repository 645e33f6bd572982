package app.dranero.button;

import app.common.reminder.ReminderController;

/**
 * this class is placeholder do nothing
 */
public class EmptyReminderListener implements ReminderController.ReminderListener {
    @Override
    public void onNetworkStart() {
    }

    @Override
    public void onNetworkStop() {
    }
}
