package app.core;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's logger. Every instance carries a tag; the messages go to logcat (under the common
 * {@link #logTag}), to the log file that MainApplication sets up through {@link #initFileLogger},
 * and to an optional {@link #logListener}. Output is filtered by the log level: a message is
 * written when its priority is at least the level ({@link android.util.Log} priorities,
 * 1 lets everything through).
 *
 * Tags of classes can be registered in {@link #classTags} (and by name in {@link #tagMap}); they
 * are used as they are, nothing is decoded here.
 */
public class Logger {

    /** Tags registered for classes; a class without an entry is tagged with its simple name. */
    public static final Map<Class<?>, String> classTags = new ConcurrentHashMap<>();

    /** Tags registered for names. */
    public static final Map<String, String> tagMap = new ConcurrentHashMap<>();

    /** Per-group settings; the "Common" group applies to every logger. */
    public static final Map<String, Config> configs = new HashMap<>();

    /** Level set at startup from the debug preference. */
    public static volatile int logLevel = Log.INFO;

    /** Level changed at runtime (developer screen); 0 = not set, then {@link #logLevel} applies. */
    public static volatile int level = 0;

    public static volatile boolean logcatEnabled = true;
    public static volatile boolean fileLogEnabled = false;
    public static volatile boolean extraLogEnabled = false;
    public static volatile boolean fileLoggerInitialized = false;

    public static String logDirPath;
    public static String backupLogDirPath;

    /** The logcat tag all loggers write under; each message starts with its logger's own tag. */
    public static volatile String logTag = "Logger";
    /** The tag handed to the {@link #logListener}. */
    public static volatile String listenerTag = "Logger";

    public static volatile LogFileWriter logFileWriter;
    public static volatile LogListener logListener;

    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    /** @param tag the registered tag, may be null; then the name is the tag */
    public Logger(String tag, String name) {
        this.tag = tag != null ? tag : name;
    }

    // ---- tags ----

    public static String tagOf(Class<?> cls) {
        String tag = classTags.get(cls);
        return tag != null ? tag : cls.getSimpleName();
    }

    /** Tags are kept as they are written; this returns its input. */
    public static String tagOf(String tag) {
        return tag;
    }

    /** Encoded tags are not decoded: returns its input unchanged. */
    public static String decode(String encoded) {
        return encoded;
    }

    public static String buildTag(String tag) {
        return tag;
    }

    public static String tag(String tag) {
        return tag;
    }

    public static String createTag(String tag) {
        return tag;
    }

    public static String makeTag(String tag) {
        return tag;
    }

    public static String resolveName(String name) {
        return name;
    }

    public static String setLoggerPrefix(String prefix) {
        return prefix;
    }

    /** Sets the common logcat tag (and the listener tag). */
    public static void setTag(String tag) {
        logTag = tag;
        listenerTag = tag;
    }

    // ---- factories ----

    public static Logger getLogger(Class<?> cls) {
        return new Logger(tagOf(cls));
    }

    public static Logger getLogger(String tag) {
        return new Logger(tagMap.get(tag), tag);
    }

    public static Logger forClass(Class<?> cls) {
        return getLogger(cls);
    }

    public static Logger forClass(String tag) {
        return getLogger(tag);
    }

    public static Logger create(Class<?> cls) {
        return getLogger(cls);
    }

    public static Logger create(String tag) {
        return getLogger(tag);
    }

    public static Logger createLogger(Class<?> cls) {
        return getLogger(cls);
    }

    public static Logger createLogger(String tag) {
        return getLogger(tag);
    }

    public static Logger fromClass(Class<?> cls) {
        return getLogger(cls);
    }

    public static Logger fromClass(String tag) {
        return getLogger(tag);
    }

    public static Logger of(Class<?> cls) {
        return getLogger(cls);
    }

    public static Logger of(String tag) {
        return getLogger(tag);
    }

    public static Logger init(Class<?> cls) {
        return getLogger(cls);
    }

    public static Logger init(String tag) {
        return getLogger(tag);
    }

    public static Logger forTag(String tag) {
        return getLogger(tag);
    }

    public static Logger fromTag(String tag) {
        return getLogger(tag);
    }

    public static Logger forName(String name) {
        return getLogger(name);
    }

    public static Logger createWithTag(String tag) {
        return getLogger(tag);
    }

    // ---- file logging ----

    /**
     * Opens the log file in logDir; when that directory can't be used, in backupDir.
     */
    public static synchronized void initFileLogger(String logDir, String backupDir) {
        File dir = prepareDir(logDir);
        if (dir == null) {
            dir = prepareDir(backupDir);
        }
        if (dir == null) {
            Log.w(logTag, "No directory for the log file: " + logDir + ", " + backupDir);
            return;
        }
        logFileWriter = new LogFileWriter(new File(dir, "log.txt"));
    }

    private static File prepareDir(String path) {
        if (path == null) {
            return null;
        }
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.isDirectory() && dir.canWrite() ? dir : null;
    }

    // ---- levels ----

    public static int currentLevel() {
        int runtimeLevel = level;
        return runtimeLevel != 0 ? runtimeLevel : logLevel;
    }

    public boolean isLoggable(int priority) {
        Config common = configs.get("Common");
        if (common != null && !common.enabled) {
            return false;
        }
        return priority >= currentLevel();
    }

    public boolean isInfoEnabled() {
        return isLoggable(Log.INFO);
    }

    public String formatMessage(String message) {
        return "[" + tag + "] " + message;
    }

    private void write(int priority, String message, Throwable tr) {
        if (!isLoggable(priority)) {
            return;
        }
        String formatted = formatMessage(message == null ? "" : message);
        if (logcatEnabled) {
            Log.println(priority, logTag, tr == null ? formatted : formatted + '\n' + Log.getStackTraceString(tr));
        }
        LogFileWriter writer = logFileWriter;
        if (fileLogEnabled && writer != null) {
            writer.write(levelChar(priority) + "/" + formatted);
            if (tr != null) {
                writer.write(Log.getStackTraceString(tr));
            }
        }
        LogListener listener = logListener;
        if (listener != null) {
            switch (priority) {
                case Log.VERBOSE:
                case Log.DEBUG:
                    listener.debug(listenerTag, formatted);
                    break;
                case Log.INFO:
                    listener.info(listenerTag, formatted);
                    break;
                case Log.WARN:
                    listener.warn(listenerTag, formatted);
                    break;
                default:
                    listener.error(listenerTag, formatted, tr);
                    break;
            }
        }
    }

    private static char levelChar(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return 'V';
            case Log.DEBUG:
                return 'D';
            case Log.INFO:
                return 'I';
            case Log.WARN:
                return 'W';
            default:
                return 'E';
        }
    }

    // ---- verbose / debug ----

    public void verbose(String message) {
        write(Log.VERBOSE, message, null);
    }

    public void debug(String message) {
        write(Log.DEBUG, message, null);
    }

    public void d(String message) {
        debug(message);
    }

    public void log(String message) {
        debug(message);
    }

    public void logDebug(String message) {
        debug(message);
    }

    public void print(String message) {
        debug(message);
    }

    // ---- info ----

    public void info(String message) {
        write(Log.INFO, message, null);
    }

    public void i(String message) {
        info(message);
    }

    // ---- warn ----

    public void warn(String message) {
        write(Log.WARN, message, null);
    }

    public void warn(Throwable tr) {
        write(Log.WARN, tr == null ? null : tr.getMessage(), tr);
    }

    public void warn(String message, Throwable tr) {
        write(Log.WARN, message, tr);
    }

    public void w(String message) {
        warn(message);
    }

    public void warning(String message) {
        warn(message);
    }

    public void logWarning(String message) {
        warn(message);
    }

    // ---- error ----

    public void error(String message) {
        write(Log.ERROR, message, null);
    }

    public void error(Throwable tr) {
        write(Log.ERROR, tr == null ? null : tr.getMessage(), tr);
    }

    public void error(String message, Throwable tr) {
        write(Log.ERROR, message, tr);
    }

    public void e(String message) {
        error(message);
    }

    public void e(Throwable tr) {
        error(tr);
    }

    public void e(String message, Throwable tr) {
        error(message, tr);
    }

    public void errorWithCause(String message, Throwable tr) {
        error(message, tr);
    }

    public void logError(String message) {
        error(message);
    }

    public void logError(Throwable tr) {
        error(tr);
    }

    public void logError(String message, Throwable tr) {
        error(message, tr);
    }

    public void logException(Throwable tr) {
        error(tr);
    }

    public void exception(Throwable tr) {
        error(tr);
    }

    public void logThrowable(Throwable tr) {
        error(tr);
    }

    public void reportException(Throwable tr) {
        error(tr);
    }

    /** Settings of a logger group. */
    public static class Config {
        public boolean enabled;

        public Config(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** Receives every message that passes the level. */
    public interface LogListener {
        void debug(String tag, String message);

        void info(String tag, String message);

        void warn(String tag, String message);

        void error(String tag, String message, Throwable tr);
    }

    /** Appends time-stamped lines to the log file. */
    public static class LogFileWriter {
        public final File file;
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

        public LogFileWriter(File file) {
            this.file = file;
        }

        public synchronized void write(String message) {
            Writer writer = null;
            try {
                writer = new FileWriter(file, true);
                writer.write(timeFormat.format(new Date()) + " " + message + "\n");
            } catch (IOException e) {
                Log.w(logTag, "Fail to write log file " + file, e);
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException ignored) {
                        // nothing to do
                    }
                }
            }
        }
    }
}
