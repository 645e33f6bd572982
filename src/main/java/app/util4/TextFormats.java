/*
 * Formats values as text: clock-style durations, compact h/m/s elapsed times and human-readable
 * byte sizes, plus null-to-empty conversion and SHA-1 hex digests. Numeric formats use the locale
 * from LocaleUtils.getLocale().
 */
package app.util4;

import android.text.TextUtils;

import app.core.Logger;
import app.core.util.LocaleUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TextFormats {
    private static final Logger LOGGER = Logger.forClass(TextFormats.class);

    /**
     * Example: 3725 seconds gives "01:02:05", or "010205" without separators. 125 seconds gives
     * "02:05". Hours are not wrapped, so 360000 seconds gives "100:00:00".
     */
    public static String formatDuration(long seconds, boolean allowUnit) {
        String timeFormat;
        String result;
        if (seconds >= 3600) {
            if (allowUnit) {
                timeFormat = "%02d:%02d:%02d";
            } else {
                timeFormat = "%02d%02d%02d";
            }
            result = String.format(LocaleUtils.getLocale(), timeFormat, seconds / 3600, (seconds % 3600) / 60, (seconds % 60));
        } else {
            if (allowUnit) {
                timeFormat = "%02d:%02d";
            } else {
                timeFormat = "%02d%02d";
            }
            result = String.format(LocaleUtils.getLocale(), timeFormat, (seconds % 3600) / 60, (seconds % 60));
        }

        return result;
    }

    /**
     * Milliseconds are truncated to whole seconds, and zero-valued leading units are dropped.
     * Examples: 3725000 gives "1h2m5s", 65000 gives "1m5s", and 999 gives "0s".
     */
    public static String formatTime(long millisecond) {

        long second = millisecond / 1000;

        String result;
        if (second >= 3600) {
            result = String.format(LocaleUtils.getLocale(), "%dh%dm%ds", second / 3600, (second % 3600) / 60, (second % 60));
        } else if (second >= 60) {
            result = String.format(LocaleUtils.getLocale(), "%dm%ds", (second % 3600) / 60, (second % 60));
        } else {
            result = String.format(LocaleUtils.getLocale(), "%ds", (second % 60));
        }

        return result;
    }

    /**
     * Zero reads as "0 KB", while 1 to 1023 and any negative size print as plain bytes, such as
     * "-5 B". Larger sizes pick exp = floor(log base 1024 of size); for example, 1536 gives exp 1
     * and "1.5 KB".
     */
    public static String formatFileSize(long size) {
        if (size == 0) {
            return "0 KB";
        }

        long UNIT = 1024;
        if (size < UNIT) {
            return size + " B";
        }

        int exp = (int) (Math.log(size) / Math.log(UNIT));
        String units = "KMGTPE";
        // exp - 1 indexes the unit letters. Long.MAX_VALUE gives exp 6, which maps to "E", so the
        // index stays in range for any long.
        return String.format(LocaleUtils.getLocale(), "%.1f %sB", size / Math.pow(UNIT, exp), "" + units.charAt(exp - 1));
    }

    /**
     * Both null and "" map to "", and any other string is returned as is.
     */
    public static String nullToEmpty(String string) {
        return TextUtils.isEmpty(string) ? "" : string;
    }

    /**
     * ISO-8859-1 encodes one byte per char, which makes input.length() match the byte count;
     * characters outside that charset become '?'. Each digest byte becomes two lowercase hex
     * digits, with 0x0a giving "0a", so the result is always 40 characters.
     */
    public static String sha1(String input) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
        mDigest.update(input.getBytes("iso-8859-1"), 0, input.length());
        byte[] result = mDigest.digest();
        StringBuilder sb = new StringBuilder();
        for (byte b : result) {
            String hex = Integer.toHexString(b & 0xFF);

            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }

        return sb.toString();
    }

    /**
     * Alias that returns exactly what formatFileSize returns.
     */
    public static String formatSize(long size) {
        return formatFileSize(size);
    }
}
