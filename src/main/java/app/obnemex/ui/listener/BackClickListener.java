package app.obnemex.ui.listener;

import android.view.View;

import com.jalmetix.boost.networkanalysis.ui.activity.NetworkAnalysisMainActivity;

/**
 * Closes the held activity on any click by calling finish, so it acts as a back or close action
 * for whatever view it is set on.
 */
public class BackClickListener implements View.OnClickListener {
    public final NetworkAnalysisMainActivity activity;

    public BackClickListener(NetworkAnalysisMainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.finish();
    }
}
