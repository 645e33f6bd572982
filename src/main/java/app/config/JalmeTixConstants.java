/*
 * Holds a shared logger and an empty Callback marker type.
 */
package app.config;

import app.core.Logger;

public final class JalmeTixConstants {

    public static final Logger LOG = Logger.forClass(JalmeTixConstants.class);

    public interface Callback {

    }
}
