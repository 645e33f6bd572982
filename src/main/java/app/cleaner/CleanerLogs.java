/*
 * Holds one shared Preferences instance, named whatsapp_cleaner and exposed as LOGGER.
 */
package app.cleaner;

import app.core.Preferences;

public class CleanerLogs {
    public static final Preferences LOGGER = new Preferences("whatsapp_cleaner");
}
