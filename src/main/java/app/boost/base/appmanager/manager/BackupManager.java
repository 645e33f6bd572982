package app.boost.base.appmanager.manager;

import android.os.Environment;

import java.io.File;

/**
 * Where the app manager writes the backed-up APK files.
 */
public class BackupManager {

    public static String getBackupPath() {
        return new File(Environment.getExternalStorageDirectory(), "AppBackup").getAbsolutePath();
    }
}
