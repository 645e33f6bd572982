/*
 * Routes lifecycle events to AppStateController.onStart and onStop through direct calls. The
 * catch-all pass is ignored. When a MethodCallsLogger is given, each call runs only if approveCall
 * accepts the method name with call type 1.
 */
package com.jalmetix.boost.main.business;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppStateController_LifecycleAdapter implements GeneratedAdapter {

    public final AppStateController owner;

    public AppStateController_LifecycleAdapter(AppStateController owner) {
        this.owner = owner;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Only specific events are handled, since AppStateController has no method for the
        // catch-all event.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                this.owner.onStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                this.owner.onStop();
            }
            return;
        }
    }
}
