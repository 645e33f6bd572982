/*
 * Click handler that closes AddGameActivity by calling finish, whichever view was clicked.
 */
package app.zalmenia.ui.listener;

import android.view.View;

import com.jalmetix.boost.zalmenia.ui.activity.AddGameActivity;

public class FinishClickListener implements View.OnClickListener {
    private final AddGameActivity activity;

    public FinishClickListener(AddGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
