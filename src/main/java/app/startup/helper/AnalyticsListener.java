package app.startup.helper;

import app.config.JalmeTixConstants;

/**
 * Callback for JalmeTixConstants; the constructor argument is not kept.
 */
public class AnalyticsListener implements JalmeTixConstants.Callback {

    public AnalyticsListener(AppInitializationHelper.ResultHolder resultHolder) {
    }

}
