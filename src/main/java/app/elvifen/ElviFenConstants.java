/*
 * Holds one shared Preferences instance created with the name "big_files".
 */
package app.elvifen;

import app.core.Preferences;

public class ElviFenConstants {
    public static final Preferences elviFenTag = new Preferences("big_files");
}
