/*
 * Handles taps on a single-choice list built by Builder.create. It marks the tapped row as the
 * only selected one through the builder's adapter and redraws the list. It then reports the
 * position to singleChoiceListener and leaves the dialog open.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import app.ui.dialog.AlertDialogFragment.Builder;

public class ChoiceItemClickListener implements AdapterView.OnItemClickListener {

    private final Builder builder;
    private final Dialog dialog;

    public ChoiceItemClickListener(Builder builder, Dialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        builder.adapter.selectItem(position);
        builder.adapter.notifyDataSetChanged();

        if (builder.singleChoiceListener != null) {
            builder.singleChoiceListener.onClick(dialog, position);
        }
    }
}
