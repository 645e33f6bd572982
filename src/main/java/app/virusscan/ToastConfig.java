/*
 * Reads the procedure-toast switch from the virus_scan preferences and returns false when it has
 * never been set.
 */
package app.virusscan;

import android.content.Context;

import app.core.Preferences;

/**
 * 流程 Toast 开关, 默认关闭
 */
public class ToastConfig {
    public static final Preferences prefs = new Preferences("virus_scan");

    public static boolean shouldShowProcedureToast(Context context){
        return prefs.getBoolean(context, "should_show_procedure_toast", false);
    }
}
