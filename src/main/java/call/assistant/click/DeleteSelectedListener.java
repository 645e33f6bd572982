/*
 * On click, passes the history adapter's set of checked records to the activity's presenter for
 * deletion; the presenter must be an ImportedContactsView, or the cast throws.
 */
package call.assistant.click;

import android.view.View;

import com.jalmetix.boost.belronia.ui.activity.CallBlockHistoryActivity;

import belronia.contact.view.ImportedContactsView;

public class DeleteSelectedListener implements View.OnClickListener {

    public final CallBlockHistoryActivity activity;

    public DeleteSelectedListener(CallBlockHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((ImportedContactsView) activity.getPresenter()).deleteRecords(activity.historyAdapter.selectedItems);
    }
}
