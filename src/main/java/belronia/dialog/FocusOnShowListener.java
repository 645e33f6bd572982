/*
 * Defers focusing a dialog's text field until the dialog is shown by posting a
 * ShowKeyboardRunnable to that field's message queue.
 */
package belronia.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

public class FocusOnShowListener implements DialogInterface.OnShowListener {

    public final EditText editText;

    public FocusOnShowListener(AddNumberDialog dialog, EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Posting runs the focus step after the current layout pass instead of during onShow.
        editText.post(new ShowKeyboardRunnable(this));
    }
}
