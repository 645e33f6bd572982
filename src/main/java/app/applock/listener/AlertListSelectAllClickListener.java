/*
 * Toggles between selecting every break-in alert and selecting none when the select-all check box
 * is clicked. It reads the check state, then either empties the adapter's map of selected alert
 * ids to photo paths or fills it from the adapter's cursor. It then redraws the list, reports the
 * new selection to the adapter's listener and writes back the flipped state.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.BreakInAlertListActivity;

import app.applock.list.BreakInAlertCursorAdapter;

import java.util.Map;

public class AlertListSelectAllClickListener implements View.OnClickListener
{
    public final BreakInAlertListActivity activity;

    public AlertListSelectAllClickListener(BreakInAlertListActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        // Check state 1: all alerts selected, 2: not all selected
        int state = activity.selectAllCheckBox.getCheckState();
        if(state == 1)
        {
            // In the all-selected case, emptying the map leaves nothing chosen, and the listener
            // then updates the count text and the delete button.
            BreakInAlertCursorAdapter adapter = activity.alertAdapter;
            adapter.selectedIds.clear();
            adapter.notifyDataSetChanged();
            BreakInAlertCursorAdapter.OnAlertActionListener listener = adapter.listener;
            // The listener is cast to AlertListSelectionListener, so any listener set on the
            // adapter must be of that type.
            if(listener != null)
            {
                Map<Long, String> selectedItems = adapter.selectedIds;
                ((AlertListSelectionListener) listener).onSelectionChanged(selectedItems);
            }
            state = 2;
        }
        else if(state == 2)
        {
            BreakInAlertCursorAdapter adapter = activity.alertAdapter;
            // An empty cursor makes moveToFirst return false, so nothing is added; ids are map
            // keys, so rows already selected are overwritten rather than duplicated.
            if(adapter.cursor.moveToFirst())
            {
                do
                {
                    adapter.selectedIds.put(adapter.cursor.getId(), adapter.cursor.getPhotoPath());
                }
                while(adapter.cursor.moveToNext());
            }
            adapter.notifyDataSetChanged();
            BreakInAlertCursorAdapter.OnAlertActionListener listener = adapter.listener;
            if(listener != null)
            {
                Map<Long, String> selectedItems = adapter.selectedIds;
                ((AlertListSelectionListener) listener).onSelectionChanged(selectedItems);
            }
            state = 1;
        }
        // A state other than 1 or 2 is written back unchanged. This call also overrides the state
        // the listener just set: clearing an empty list gets 1 from the listener but 2 here.
        activity.selectAllCheckBox.setCheckState(state);
    }
}
