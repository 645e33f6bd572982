/*
 * Each tap on the delete key removes the last character of the PIN entry. An empty entry is
 * skipped, because substring would otherwise get an end index of -1.
 */
package app.applock.ui.listener;

import android.view.View;

public class DeleteKeyListener implements View.OnClickListener {
    public final LockingView lockingView;

    public DeleteKeyListener(LockingView lockingView) {
        this.lockingView = lockingView;
    }

    @Override
    public void onClick(View view) {
        String entered = this.lockingView.passwordEntry.getText().toString();
        if (entered.length() > 0) {
            this.lockingView.passwordEntry.setText(entered.substring(0, entered.length() - 1));
        }
    }
}
