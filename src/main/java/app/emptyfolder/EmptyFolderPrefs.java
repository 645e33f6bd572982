/*
 * Reads and writes empty-folder settings in a preference store named "empty_folder": the saved SD
 * card tree address, which is parsed back to a Uri or returned as null when unset, and the flag
 * that turns on the SD card scan.
 */
package app.emptyfolder;

import android.content.Context;
import android.net.Uri;

import app.core.Preferences;

public class EmptyFolderPrefs {
    public static final Preferences prefs = new Preferences("empty_folder");

    public static Uri getSdcardTopTreeUrl(Context context) {
        String url = prefs.getString(context, "sdcard_top_tree_url", null);
        return url != null ? Uri.parse(url) : null;
    }

    public static boolean setNeedToScanSdFolder(Context context, boolean value) {
        return prefs.setBoolean(context, "need_to_scan_sd_folder", value);
    }
}
