package app.core.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * The app's language. {@link #locale} is the language chosen in the app; while it is null the
 * system language is used. Activities and the application wrap their base context with it and
 * apply it to their resources.
 */
public class LocaleUtils {

    public static Locale locale;

    /**
     * The chosen language, or the system's when none is chosen.
     */
    public static Locale getLocale() {
        Locale l = locale;
        if (l != null) {
            return l;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        return Locale.getDefault();
    }

    /**
     * Puts the chosen language into the context's resources. Does nothing while none is chosen.
     */
    @SuppressWarnings("deprecation")
    public static void applyLocale(Context context) {
        Locale l = locale;
        if (l == null || context == null) {
            return;
        }
        Locale.setDefault(l);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        setLocale(config, l);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * A context whose configuration carries the chosen language; the base itself while none is
     * chosen.
     */
    public static Context wrapContext(Context base) {
        Locale l = locale;
        if (l == null || base == null) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        setLocale(config, l);
        return base.createConfigurationContext(config);
    }

    private static void setLocale(Configuration config, Locale l) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(new LocaleList(l));
        } else {
            config.setLocale(l);
        }
    }
}
