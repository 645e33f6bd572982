package b.w;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import app.info.PackageKey;
import com.bumptech.glide.Glide;

/**
 * Static helpers: the text of a usage duration, and the
 * icon / label of an app bound into the views of the locking screens.
 */
public class AppViewUtils {

    /**
     * Duration text of {@code durationMs} in the context's locale: "1 h 25 min", "25 min",
     * or "40 s" below one minute.
     */
    public static String formatDuration(Context context, long durationMs) {
        Locale locale = context.getResources().getConfiguration().locale;
        long totalSeconds = durationMs / 1000L;
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        if (hours > 0) {
            return String.format(locale, "%d h %d min", hours, minutes);
        } else if (minutes > 0) {
            return String.format(locale, "%d min", minutes);
        } else {
            return String.format(locale, "%d s", totalSeconds);
        }
    }

    /** Loads the icon of {@code packageName} into {@code iv} (through the CacheKey icon loader). */
    public static void loadAppIcon(Context context, String packageName, ImageView iv) {
        Glide.with(context).load(new PackageKey(packageName)).into(iv);
    }

    /** Loads the icon of {@code packageName} into {@code iv} and shows its label in {@code tv} (null: icon only). */
    public static void loadAppIconAndLabel(Context context, String packageName, ImageView iv, TextView tv) {
        PackageKey packageKey = new PackageKey(packageName);
        packageKey.loadLabel(context);
        if (tv != null) {
            tv.setText(packageKey.label);
        }
        Glide.with(context).load(packageKey).into(iv);
    }
}
