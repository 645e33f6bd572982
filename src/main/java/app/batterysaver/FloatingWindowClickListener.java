/*
 * Click handler for the floating window that calls the manager's dismiss only while a callback is
 * set; otherwise clicks do nothing.
 */
package app.batterysaver;

import android.view.View;

public class FloatingWindowClickListener implements View.OnClickListener {
    public final FloatingWindowManager manager;

    public FloatingWindowClickListener(FloatingWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        if (this.manager.callback != null) {
            this.manager.dismiss();
        }
    }
}
