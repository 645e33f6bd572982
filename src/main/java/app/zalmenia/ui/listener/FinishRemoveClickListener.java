/*
 * Click handler that closes RemoveGameActivity by calling finish; the clicked view is not
 * examined.
 */
package app.zalmenia.ui.listener;

import android.view.View;

import com.jalmetix.boost.zalmenia.ui.activity.RemoveGameActivity;

public class FinishRemoveClickListener implements View.OnClickListener {

    private final RemoveGameActivity activity;

    public FinishRemoveClickListener(RemoveGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
