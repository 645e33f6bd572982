package app.telsara.ui.listener;

import notification.clean.adapter.JunkNotificationAdapter;
import com.jalmetix.boost.telsara.ui.activity.TelsaRaMainActivity;

public class MainCountdownRunnable implements Runnable {

    private final TelsaRaMainActivity activity;

    public MainCountdownRunnable(TelsaRaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A finishing activity ends the chain here, with no further post and no onCleanFinished
        // call.
        if (activity.isFinishing()) {
            return;
        }

        if (activity.remainingCount > 0) {
            --activity.remainingCount;
            JunkNotificationAdapter adapter = activity.adapter;
            // The adapter gets the count from before this removal and the activity gets one more.
            // For example, 2 and then 3.
            adapter.removedCount = activity.removedCount;
            activity.removedCount = adapter.removedCount + 1;
            // A sample adapter removes at index 1 rather than 0.
            if(adapter.isSample){
                adapter.removeItem(1);
            }else{
                adapter.removeItem(0);
            }

            // Removes one more item every 500 ms until more than five have been removed
            if (activity.removedCount <= 5) {
                activity.handler.postDelayed(new MainCountdownRunnable(activity), 500);
            } else {
                TelsaRaMainActivity.onCleanFinished(activity);
            }
        } else {
            TelsaRaMainActivity.onCleanFinished(activity);
        }
    }
}
