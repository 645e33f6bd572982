/*
 * Refreshes the alert list's selection controls whenever the adapter reports a change in the
 * selected alerts: the count label, the delete button and the select-all check box.
 */
package app.applock.listener;

import android.graphics.Color;

import com.jalmetix.boost.applock.ui.activity.BreakInAlertListActivity;

import app.StringResources;
import app.applock.list.BreakInAlertCursorAdapter;
import app.util.CommonUtils;

import java.util.Map;

public class AlertListSelectionListener implements BreakInAlertCursorAdapter.OnAlertActionListener
{
    public final BreakInAlertListActivity activity;

    public AlertListSelectionListener(BreakInAlertListActivity o)
    {
        activity = o;
    }

    public void onSelectionChanged(Map<Long, String> selectedItems)
    {
        // With nothing selected, the count is blanked, and the delete button is tinted with the
        // highlight colour and made unclickable.
        if(CommonUtils.isEmptyMap(selectedItems))
        {
            activity.selectedCountText.setText("");
            activity.deleteButton.setColorFilter(BreakInAlertListActivity.highlightColor);
            activity.deleteButton.setClickable(false);
        }
        else
        {
            activity.deleteButton.setColorFilter(Color.WHITE);
            activity.deleteButton.setClickable(true);
            // For example, 3 selected alerts fill the selected-count string with 3, and the delete
            // button turns white and clickable.
            activity.selectedCountText.setText(activity.getString(StringResources.title_selected_count, selectedItems.size()));
        }

        // Check state 1: all alerts selected, 2: not all selected
        if(selectedItems.size() == activity.alertAdapter.getItemCount())
        {
            activity.selectAllCheckBox.setCheckState(1);
        }
        else
        {
            activity.selectAllCheckBox.setCheckState(2);
        }
    }
}
