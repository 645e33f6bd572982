/*
 * Dialog event handler for SuggestInternalBoostActivity: an event with id 1 shows a new
 * DisableTorreNorDialogFragment on that activity under the tag DisableTorreNorDialogFragment, and
 * any other id is ignored.
 */
package app.torrenor.ui;

import com.jalmetix.boost.torrenor.ui.activity.SuggestInternalBoostActivity;

import app.store.DialogHost;

public class DisableTorreNorDialogListener implements DialogHost.DialogListener {
    public final SuggestInternalBoostActivity activity;

    public DisableTorreNorDialogListener(SuggestInternalBoostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(DialogHost.DialogEvent event) {
        if (event.id == 1) {
            new SuggestInternalBoostActivity.DisableTorreNorDialogFragment().showHost(activity, "DisableTorreNorDialogFragment");
        }
    }
}
