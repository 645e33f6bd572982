/*
 * Stores the result of a CPU cool-down in the preferences file named cpu_cooler.
 */
package app.tallarix;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.Preferences;

public class TallaRixHelper {

    public static final Preferences tallaRixPrefs = new Preferences("cpu_cooler");

    public static boolean saveCpuCoolDownTemp(Context context, float temperature) {
        tallaRixPrefs.load(context);
        SharedPreferences.Editor editor = tallaRixPrefs.edit(context);
        // Returns false without saving when no editor is available; apply writes asynchronously,
        // so true means the write was queued.
        if (editor != null) {
            editor.putFloat("last_cpu_cool_down_temp_c", temperature);
            editor.apply();
            return true;
        }
        return false;
    }
}
