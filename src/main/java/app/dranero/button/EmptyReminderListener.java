package app.dranero.button;

import app.main.module.util.task.AsyncTaskRunner;

/**
 * this class is placeholder do nothing
 */
public class EmptyReminderListener implements AsyncTaskRunner.ReminderListener {
}
