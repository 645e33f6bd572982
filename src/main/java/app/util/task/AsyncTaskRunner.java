package app.util.task;

/**
 * Runs a step whose outcome comes later, and reports it to a ReminderListener.
 */
public class AsyncTaskRunner {

    /**
     * Told how the step ended: confirmed or cancelled.
     */
    public interface ReminderListener {
        void onCancel();

        void onConfirm();
    }
}
