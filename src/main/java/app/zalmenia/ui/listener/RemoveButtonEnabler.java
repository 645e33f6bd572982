/*
 * Selection listener that re-checks the remove button on every selection change, reading the
 * activity's adapter rather than the one passed in.
 */
package app.zalmenia.ui.listener;

import android.widget.Button;

import com.jalmetix.boost.zalmenia.ui.activity.RemoveGameActivity;

import app.selection.SelectableAdapter;

/**
 * Enables the button only while games are selected.
 */
public class RemoveButtonEnabler implements SelectableAdapter.SelectionListener {

    private final RemoveGameActivity activity;

    private final Button button;

    public RemoveButtonEnabler(RemoveGameActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onSelectionChanged(SelectableAdapter adapter) {
        button.setEnabled(!activity.adapter.selected.isEmpty());
    }
}
