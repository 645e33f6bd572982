/*
 * Loading this class calls Logger.getLogger for it once and discards the result.
 */
package app.util4;

import app.core.Logger;

public class LoggerInit {

    static {
        Logger.getLogger(LoggerInit.class);
    }

}
