package clipboard.manager.config;

import android.content.Context;

import app.core.Preferences;

public class ClipboardManagerConfig {
    private static final String SETTINGS_NAME = "clipboard_manager";
    /**
     * EnableClipboardClickListener writes this key as a literal string, so renaming it here means
     * changing it there too.
     */
    private static final String KEY_ENABLED = "clipboard_manager_enabled";

    public static final Preferences settings = new Preferences(SETTINGS_NAME);

    /**
     * Check if the clipboard manager is enabled.
     *
     * @param context a context
     * @return <code>true</code> if the clipboard manager is enabled, otherwise <code>false</code>
     */
    public static boolean isEnabled(Context context) {
        // Defaults to true when the setting was never written.
        return settings.getBoolean(context, KEY_ENABLED, true);
    }
}
