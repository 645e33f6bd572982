package app.info.manager;

import android.os.Environment;

import java.io.File;

/**
 * The app's own folder on shared storage. Files the app keeps there (such as backed-up apks) are
 * never offered as junk.
 */
public class AppDirectories {
    public static final String ROOT_DIR_NAME = "JalmeTixBoost";

    public static String getExcludedPath() {
        return new File(Environment.getExternalStorageDirectory(), ROOT_DIR_NAME).getAbsolutePath();
    }
}
