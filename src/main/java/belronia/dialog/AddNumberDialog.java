/*
 * Dialog for typing a phone number, leaving goBack and addNumber to subclasses. Its add, close and
 * back controls each call onHostChanged(getActivity()) after any subclass callback runs. Once
 * shown, FocusOnShowListener focuses the number field and opens the soft keyboard.
 */
package belronia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.IdRes;
import app.LayoutRes;
import app.ui.dialog.AlertDialogFragment;

public abstract class AddNumberDialog extends AlertDialogFragment {

    public abstract void goBack();

    public abstract void addNumber(String number);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(this.getContext(), LayoutRes.dialog_add_number, null);

        final EditText etNumber = view.findViewById(IdRes.tv_number);
        Button btnAdd = view.findViewById(IdRes.btn_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable input = etNumber.getText();
                // addNumber receives null when the field has no text object, so implementations
                // must accept null.
                String number = input != null ? input.toString() : null;
                addNumber(number);
                // Runs after addNumber, so the subclass handles the number before the host is
                // notified.
                onHostChanged(getActivity());
            }
        });
        ImageView ivClose = view.findViewById(IdRes.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close notifies the host without calling either subclass callback.
                onHostChanged(getActivity());
            }
        });
        ImageView ivBack = view.findViewById(IdRes.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back calls goBack before the host is notified, unlike close.
                goBack();
                onHostChanged(getActivity());
            }
        });

        AlertDialogFragment.Builder builder = new Builder(this.getActivity());
        // The title row is hidden; the inflated layout carries its own close and back icons.
        builder.titleMode = View.GONE;
        builder.customView = view;
        Dialog dialog = builder.create();
        // Focus and keyboard wait until the dialog is shown, when the field is attached to a
        // window.
        dialog.setOnShowListener(new FocusOnShowListener(this, etNumber));
        return dialog;
    }
}
