/*
 * Run on the UI thread once FocusOnShowListener posts it, reaching the EditText through the
 * listener it holds.
 */
package belronia.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Gives the listener's EditText focus, then opens the soft keyboard for it.
 */
public class ShowKeyboardRunnable implements Runnable {

    public final FocusOnShowListener listener;

    public ShowKeyboardRunnable(FocusOnShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Focus comes first because the input method attaches to the focused view; SHOW_IMPLICIT
        // marks the keyboard as not explicitly requested by the user.
        listener.editText.requestFocus();

        ((InputMethodManager) listener.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(listener.editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
