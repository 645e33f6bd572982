package belronia.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens the soft keyboard for the listener's EditText, then gives the field focus.
 */
public class ShowKeyboardRunnable implements Runnable {

    public final FocusOnShowListener listener;

    public ShowKeyboardRunnable(FocusOnShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ((InputMethodManager) listener.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(listener.editText, InputMethodManager.SHOW_IMPLICIT);

        listener.editText.requestFocus();
    }
}
