/*
 * Registers the class with Logger when loaded; getCachedValue always returns null.
 */
package app.common;

import app.core.Logger;

public class Diagnostics {
    static {
        Logger.init(Diagnostics.class);
    }

    public static String getCachedValue() {
        return null;
    }
}
