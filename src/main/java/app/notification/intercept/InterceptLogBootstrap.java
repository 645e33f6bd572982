package app.notification.intercept;

import app.core.Logger;

/**
 * Loading this class runs the static block once per class loader.
 */
public class InterceptLogBootstrap
{
    static
    {
        // Creates a logger for this class; the result is not kept.
        Logger.forClass(
                InterceptLogBootstrap.class);
    }
}
