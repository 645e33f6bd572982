package lib.base.common;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Process-wide handler of uncaught exceptions. It appends the crash to the crash log file and
 * then hands the exception to the handler that was installed before it, so the process still
 * ends as it would have.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /** The single instance, created lazily by the application. */
    public static volatile CrashHandler instance;

    /** The handler that was installed before this one. */
    public static Thread.UncaughtExceptionHandler defaultHandler;

    /** Absolute path of the crash log file. */
    public String crashLogPath;

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        writeCrashLog(thread, throwable);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void writeCrashLog(Thread thread, Throwable throwable) {
        if (crashLogPath == null) {
            return;
        }
        File file = new File(crashLogPath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(file, true));
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                    + " " + thread.getName());
            throwable.printStackTrace(writer);
            writer.println();
        } catch (Exception e) {
            // The crash is still passed on to the default handler.
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
