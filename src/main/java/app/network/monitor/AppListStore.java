/*
 * Holds a static, publicly writable list of package-name strings; the static block only creates a
 * logger for the class.
 */
package app.network.monitor;

import android.annotation.SuppressLint;

import app.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class AppListStore {
    @SuppressLint("StaticFieldLeak")
    public static AppListStore instance;
    public List<String> apps = new ArrayList<>();

    static {
        Logger.forClass(AppListStore.class);
    }
}
