/*
 * Holds the Preferences store named game_booster, which the game boost code shares.
 */
package app.zalmenia;

import app.core.Preferences;

public class ZalmeNiaConfig {

    public static final Preferences LOGGER = new Preferences("game_booster");

}
