package app.reward.metrics;

import app.core.Logger;

/**
 * This class has no members, so loading it is its only effect.
 */
public final class MetricsLogHolder {

    static {
        // Creates a logger for this class; the instance is not kept.
        Logger.fromClass(MetricsLogHolder.class);
    }
}
