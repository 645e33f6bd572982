/*
 * Holds the application context and the shared clipboard monitor, obtained through the monitor's
 * singleton accessor so every holder shares one instance.
 */
package app.clipboard;

import android.annotation.SuppressLint;
import android.content.Context;

import app.clipboard.manager.ClipboardMonitor;

public class ClipboardComponent {
    @SuppressLint("StaticFieldLeak")
    public static ClipboardComponent instance = null;

    public Context appContext;
    public ClipboardMonitor monitor;

    public ClipboardComponent(Context context) {
        appContext = context.getApplicationContext();
        monitor = ClipboardMonitor.getInstance(context);
    }
}
