/*
 * A long press on the delete key empties the PIN entry at once. Returning true consumes the press,
 * so no ordinary click follows.
 */
package app.applock.ui.listener;

import android.view.View;

public class ClearPasswordListener implements View.OnLongClickListener {
    public final LockingView lockingView;

    public ClearPasswordListener(LockingView lockingView) {
        this.lockingView = lockingView;
    }

    @Override
    public boolean onLongClick(View view) {
        this.lockingView.passwordEntry.setText("");
        return true;
    }
}
