package app.accessibility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import app.core.Logger;
import app.remoteconfig.ConfigManager;

/**
 * Loads the script of the automatic permission granting (the steps the accessibility service
 * clicks through). The script comes from the remote config (section "app", key
 * "AutoPermissionScript"); while there is none, {@link #script} stays null.
 */
public class ScriptLoader {

    public static final Logger LOG = Logger.forClass(ScriptLoader.class);

    @SuppressLint("StaticFieldLeak")
    public static volatile ScriptLoader instance;

    public final Context context;
    public volatile String script;

    public ScriptLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ScriptLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ScriptLoader.class) {
                if (instance == null) {
                    instance = new ScriptLoader(context);
                }
            }
        }
        return instance;
    }

    /** (Re)loads the script. */
    public void load() {
        ConfigManager config = ConfigManager.getInstance();
        String loaded = config.getRawValue(config.buildKey("app", "AutoPermissionScript"));
        script = TextUtils.isEmpty(loaded) ? null : loaded;
        LOG.debug("Script loaded: " + (script != null));
    }

    /** Loads the script unless it is loaded already. */
    public void preloadScript() {
        if (script == null) {
            load();
        }
    }
}
