/*
 * Maps threat labels such as Android.PUA.Adware to summary string resource ids, and turns a label
 * into its localized text through a Context. Labels must match a key exactly; any other label has
 * no summary.
 */
package app.virusscan;

import android.content.Context;

import app.StringResources;
import app.core.Logger;

import java.util.HashMap;
import java.util.Map;

public class ScanSummaries {
    static {
        // The static block comes before the map initializer, so it runs first when the class
        // loads.
        Logger.init(ScanSummaries.class.getSimpleName());
    }

    /**
     * The double-brace form fills an anonymous HashMap subclass once, at class load.
     */
    public static final Map<String, Integer> summaryStrings = new HashMap<String, Integer>() {{
        put("Android.Malware.General",      StringResources.summary_malware_general);
        put("Android.Malware.Trojan",       StringResources.summary_malware_trojan);
        put("Android.Malware.Spyware",      StringResources.summary_malware_spyware);
        put("Android.Malware.Worm",         StringResources.summary_malware_worm);
        put("Android.Malware.Ransomware",   StringResources.summary_malware_ransomware);
        put("Android.Malware.Backdoor",     StringResources.summary_malware_backdoor);
        put("Android.PUA.General",          StringResources.summary_pua_general);
        put("Android.PUA.Riskware",         StringResources.summary_pua_riskware);
        put("Android.PUA.Tool",             StringResources.summary_pua_tool);
        put("Android.PUA.Spyware",          StringResources.summary_pua_spyware);
        put("Android.PUA.Hacktool",         StringResources.summary_pua_hacktool);
        put("Android.PUA.Payware",          StringResources.summary_pua_payware);
        put("Android.PUA.Adware",           StringResources.summary_pua_adware);
        put("Android.Benign",               StringResources.summary_benign_apps);
    }};

    public static String getSummaryText(Context context, String summaryKey) {
        Integer strResId = summaryStrings.get(summaryKey);
        // An unknown label and a zero resource id both return null instead of calling getString;
        // callers skip that case with TextUtils.isEmpty.
        if (strResId == null || strResId == 0) {
            return null;
        } else {
            return context.getString(strResId);
        }
    }
}
