package app.reward.trace;

import app.core.Logger;

/**
 * This class has no members, so loading it is its only effect.
 */
public final class TraceLogHolder {

    static {
        // Creates a logger for this class; the instance is not kept.
        Logger.fromClass(TraceLogHolder.class);
    }
}
