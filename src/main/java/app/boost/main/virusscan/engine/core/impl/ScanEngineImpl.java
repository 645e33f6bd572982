package app.boost.main.virusscan.engine.core.impl;

import android.content.Context;

import app.core.Logger;
import app.scan.engine.ContextHolder;

/**
 * The third-party scan engine; state.cancelled stops a running scan.
 */
public class ScanEngineImpl extends ContextHolder {
    public static final Logger logger = Logger.getLogger(ScanEngineImpl.class);

    public final State state = new State();

    public ScanEngineImpl(Context context) {
        super(context);
    }

    public static class State {
        public volatile Boolean cancelled = Boolean.FALSE;
    }
}
