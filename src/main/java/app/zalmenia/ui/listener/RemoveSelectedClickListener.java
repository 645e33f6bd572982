/*
 * Click handler that passes the adapter's current selection to showBoostedSet on the activity's
 * presenter, which must implement GameSetView or the cast throws.
 */
package app.zalmenia.ui.listener;

import android.view.View;

import com.jalmetix.boost.zalmenia.ui.activity.RemoveGameActivity;

import app.zalmenia.view.GameSetView;

public class RemoveSelectedClickListener implements View.OnClickListener {

    private final RemoveGameActivity activity;

    public RemoveSelectedClickListener(RemoveGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ((GameSetView) activity.getPresenter()).showBoostedSet(activity.adapter.selected);
    }
}
