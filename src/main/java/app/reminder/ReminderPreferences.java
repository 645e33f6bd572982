/*
 * Holds the one preferences store, named notification_reminder, that the reminder classes read and
 * write.
 */
package app.reminder;

import app.core.Preferences;

public class ReminderPreferences {
    public static final Preferences PREFS = new Preferences("notification_reminder");
}
