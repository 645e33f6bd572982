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
        // A finishing activity ends the chain here, with no further post and no showSuccess
        // call.
        if (activity.isFinishing()) {
            return;
        }

        if (activity.previousCount > 0) {
            --activity.previousCount;
            JunkNotificationAdapter adapter = activity.adapter;
            // The adapter gets the count from before this removal and the activity gets one more.
            // For example, 2 and then 3.
            adapter.offset = activity.refreshState;
            activity.refreshState = adapter.offset + 1;
            // A sample adapter removes at index 1 rather than 0.
            if(adapter.showSample){
                adapter.notifyItemRemoved(1);
            }else{
                adapter.notifyItemRemoved(0);
            }

            // Removes one more item every 500 ms until more than five have been removed
            if (activity.refreshState <= 5) {
                activity.handler.postDelayed(new MainCountdownRunnable(activity), 500);
            } else {
                TelsaRaMainActivity.showSuccess(activity);
            }
        } else {
            TelsaRaMainActivity.showSuccess(activity);
        }
    }
}
