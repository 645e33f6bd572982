/*
 * Shows the charge-complete message as a long toast. It is a Runnable so the alert code can post
 * it to the main-thread handler, using the monitor's application context.
 */
package app.charge.monitor;

import android.widget.Toast;

import app.StringResources;

public class ChargeCompleteToast implements Runnable {
    public final LanriLor monitor;

    public ChargeCompleteToast(LanriLor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        Toast.makeText(monitor.context,
                monitor.context.getString(StringResources.toast_charge_complete),
                Toast.LENGTH_LONG).show();
    }
}
