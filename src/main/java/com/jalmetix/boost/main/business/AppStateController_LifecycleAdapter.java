package com.jalmetix.boost.main.business;

import b.o.d_2;
import b.o.e_2;
import b.o.i_2;
import b.o.m;

/**
 * Routes only ON_START and ON_STOP to the owner. Other events are ignored.
 */
public class AppStateController_LifecycleAdapter implements d_2 {

    public final AppStateController owner;

    public AppStateController_LifecycleAdapter(AppStateController owner) {
        this.owner = owner;
    }

    @Override
    public void a(i_2 owner, e_2.a_2 event, boolean onAny, m logger) {
        boolean hasLogger = logger != null;
        // Calls flagged onAny are skipped entirely.
        if (onAny) {
            return;
        }
        if (event == e_2.a_2.ON_START) {
            // With a null last argument, the owner is called unconditionally.
            if (!hasLogger || logger.a("onStart", 1)) {
                this.owner.onStart();
            }
            return;
        }
        if (event == e_2.a_2.ON_STOP) {
            if (!hasLogger || logger.a("onStop", 1)) {
                this.owner.onStop();
            }
            return;
        }
    }
}
