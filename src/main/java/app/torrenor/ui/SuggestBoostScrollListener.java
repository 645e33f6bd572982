/*
 * Stops the boost countdown on any scroll state change of the list while timerRunning is set, and
 * puts back the fixed boost label.
 */
package app.torrenor.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.StringResources;
import app.util4.TextFormats;

import com.jalmetix.boost.torrenor.ui.activity.SuggestBoostActivity;

public class SuggestBoostScrollListener extends RecyclerView.OnScrollListener {
    public final SuggestBoostActivity activity;

    public SuggestBoostScrollListener(SuggestBoostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (activity.timerRunning) {
            // Cancelling first stops further onTick calls, which would otherwise overwrite the
            // label set below with a seconds count.
            activity.countDownTimer.cancel();
            if (activity.isAppMode) {
                activity.boostButton.setText(StringResources.boost);
            } else {
                activity.boostButton.setText(activity.getString(StringResources.btn_boost_size, TextFormats.formatFileSize(activity.memorySize)));
            }
        }
    }
}
