/*
 * Dialog offering two ways to add a number, typing it or picking from contacts, with subclasses
 * supplying the reactions and the list mode. Each choice calls its subclass callback, then
 * onHostChanged(getActivity()). The title is picked when the dialog is built, from
 * isWhitelistMode.
 */
package belronia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.ui.dialog.AlertDialogFragment;

public abstract class AddNumberMethodDialog extends AlertDialogFragment {

    public abstract void onInputNumberClicked();

    public abstract void onFromContactsClicked();

    public abstract boolean isWhitelistMode();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(this.getContext(), LayoutRes.dialog_choose_add_number_method, null);

        LinearLayout llInputNumber = view.findViewById(IdRes.ll_input_number);
        LinearLayout llFromContacts = view.findViewById(IdRes.ll_from_contacts);

        llInputNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputNumberClicked();
                onHostChanged(getActivity());
            }
        });
        llFromContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFromContactsClicked();
                onHostChanged(getActivity());
            }
        });

        Builder builder = new Builder(this.getActivity());
        // isWhitelistMode is read once, on creation; a mode change later does not update a dialog
        // already built.
        builder.setTitle(isWhitelistMode() ? StringResources.title_add_contact_whitelist
                : StringResources.title_add_contact_blacklist);
        builder.customView = view;
        return builder.create();
    }

}
