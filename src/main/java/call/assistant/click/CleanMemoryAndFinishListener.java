/*
 * On click, opens the memory-cleaning screen with the given items, calls the analytics tracker's
 * initialization check and then finishes the idle alert activity. The new screen is started before
 * finish, while the alert activity can still serve as its launching context.
 */
package call.assistant.click;

import android.view.View;

import com.jalmetix.boost.belronia.ui.activity.CallIdleAlertActivity;
import com.jalmetix.boost.braviro.ui.activity.CleanMemoryActivity;

import app.tracking.AnalyticsTracker;

import java.util.List;

public class CleanMemoryAndFinishListener implements View.OnClickListener {

    public final CallIdleAlertActivity activity;
    /**
     * Raw list passed on unchanged to the cleaning screen.
     */
    public final List items;

    public CleanMemoryAndFinishListener(CallIdleAlertActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }
    @Override
    public void onClick(View v) {
        CleanMemoryActivity.startFromFeaturePage(activity, items);

        AnalyticsTracker.getInstance().checkInitialized();

        activity.finish();
    }
}
