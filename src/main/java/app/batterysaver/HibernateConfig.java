/*
 * Holds the shared preferences store named "hibernate_config"; it has no methods.
 */
package app.batterysaver;

import app.core.Preferences;

public class HibernateConfig {

    public static final Preferences prefs = new Preferences("hibernate_config");

}
