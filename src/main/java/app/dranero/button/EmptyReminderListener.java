package app.dranero.button;

import app.boost.core.common.util.AsyncTaskRunner;

/**
 * this class is placeholder do nothing
 */
public class EmptyReminderListener implements AsyncTaskRunner.ReminderListener {
}
