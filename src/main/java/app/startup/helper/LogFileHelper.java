/*
 * Builds the path of a ".log" file in the app's external files directory; the file itself isn't
 * created here.
 */
package app.startup.helper;

import android.content.Context;

import app.core.Logger;

import java.io.File;

public class LogFileHelper {

    private static final Logger LOG = Logger.of(LogFileHelper.class);

    public static final String LOG_FILE_NAME = ".log";

    public static File getLogFile(Context context) {
        return new File(context.getExternalFilesDir(null),LOG_FILE_NAME);
    }
}
