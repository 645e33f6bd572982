/*
 * One shared Preferences store, named net_earn, backs all reward caches.
 */
package app.welrivik;

import app.core.Preferences;

public class WelriVikPrefs {

    public static final Preferences prefs =
            new Preferences("net_earn");
}
