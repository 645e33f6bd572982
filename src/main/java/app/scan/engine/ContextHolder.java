package app.scan.engine;

import android.content.Context;

/**
 * Base of the scan engines: holds the application context they work with.
 */
public class ContextHolder {
    public Context context;

    public ContextHolder(Context context) {
        this.context = context.getApplicationContext();
    }
}
