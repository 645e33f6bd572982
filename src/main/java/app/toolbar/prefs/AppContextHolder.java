/*
 * Lazily created single instance that keeps only the application context of whichever Context
 * first asks for it.
 */
package app.toolbar.prefs;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * 类描述：工具栏应用上下文持有者
 */
public class AppContextHolder {
    @SuppressLint("StaticFieldLeak")
    public static AppContextHolder instance;

    public Context appContext;

    public AppContextHolder(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Double-checked creation: later calls return the first instance and ignore their context
     * argument.
     */
    public static AppContextHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (AppContextHolder.class) {
                if (instance == null) {
                    instance = new AppContextHolder(context);
                }
            }
        }
        return instance;
    }
}
