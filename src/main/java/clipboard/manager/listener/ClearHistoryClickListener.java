/*
 * Click handler that, on any tap, asks the clip list activity's presenter to refresh its data and
 * touches no other state.
 */
package clipboard.manager.listener;

import android.view.View;

import com.jalmetix.boost.clipboardmanager.ui.activity.ClipboardManagerActivity;

public class ClearHistoryClickListener implements View.OnClickListener {
    public final ClipboardManagerActivity activity;

    public ClearHistoryClickListener(ClipboardManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getPresenter().refreshData();
    }
}
