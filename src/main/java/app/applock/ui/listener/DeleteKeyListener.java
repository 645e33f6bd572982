package app.applock.ui.listener;

import android.view.View;

public class DeleteKeyListener implements View.OnClickListener {
    public final LockingView lockingView;

    public DeleteKeyListener(LockingView lockingView2) {
        this.lockingView = lockingView2;
    }

    /**
     * Drops the last character, e.g. "1234" becomes "123"; an empty entry is left alone.
     */
    @Override
    public void onClick(View view) {
        String obj = this.lockingView.passwordEntry.getText().toString();
        if (obj.length() > 0) {
            this.lockingView.passwordEntry.setText(obj.substring(0, obj.length() - 1));
        }
    }
}
