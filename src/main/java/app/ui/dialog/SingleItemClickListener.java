/*
 * Handles taps on a plain list from Builder.setItems: it passes the tapped position to
 * listListener, then dismisses the dialog. Without a listener a tap does nothing and the dialog
 * stays open.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import app.ui.dialog.AlertDialogFragment.Builder;

public class SingleItemClickListener implements AdapterView.OnItemClickListener {

    private final Builder builder;
    private final Dialog dialog;

    public SingleItemClickListener(Builder builder, Dialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (builder.listListener != null) {
            builder.listListener.onClick(dialog, position);
            dialog.dismiss();
        }
    }
}
