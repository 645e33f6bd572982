/*
 * Shared preferences store holding remote-config state such as last refresh time.
 */
package app.remoteconfig;

import app.core.Preferences;

public class ConfigStore {
    public static Preferences prefs = new Preferences("think_remote_config");
}
