package app.boost.core.feature;

import app.core.Logger;

/**
 * Holds the logger of the feature-page jumps that the main page makes from a launch intent.
 */
public class FeatureJumpHelper {

    public static final Logger LOG = Logger.create(FeatureJumpHelper.class);
}
