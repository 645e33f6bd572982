package app.common.base;

import app.core.Logger;

/**
 * Records non-fatal errors. There is no crash reporting service in this build, so they go to the
 * log.
 */
public class CrashlyticsHelper {
    public static final Logger logger = Logger.getLogger(CrashlyticsHelper.class);

    public static CrashlyticsHelper instance;

    public static CrashlyticsHelper getInstance() {
        if (instance == null) {
            synchronized (CrashlyticsHelper.class) {
                if (instance == null) {
                    instance = new CrashlyticsHelper();
                }
            }
        }
        return instance;
    }

    public void logException(Throwable throwable) {
        logger.error("non-fatal: " + throwable, throwable);
    }
}
