/*
 * Process-wide holder of one TemperatureConverter, created lazily with double-checked locking from
 * the context of the first getInstance call; contexts passed later are ignored.
 */
package app.tallarix;

import android.content.Context;

import app.tallarix.monitor.TemperatureConverter;

public class TallaRixManager {

    public static TallaRixManager instance;

    public TemperatureConverter monitor;

    public static TallaRixManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TallaRixManager.class) {
                if (instance == null) {
                    instance = new TallaRixManager(context);
                }
            }
        }
        return instance;
    }

    public TallaRixManager(Context context) {
        monitor = TemperatureConverter.create(context);
    }
}
