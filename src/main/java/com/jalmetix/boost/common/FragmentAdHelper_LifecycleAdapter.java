/*
 * Delivers lifecycle events to a FragmentAdHelper by calling the method bound to each event,
 * through the androidx GeneratedAdapter interface.
 */
package com.jalmetix.boost.common;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class FragmentAdHelper_LifecycleAdapter implements GeneratedAdapter {
    public final FragmentAdHelper helper;

    public FragmentAdHelper_LifecycleAdapter(FragmentAdHelper helper1) {
        helper = helper1;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // Without a MethodCallsLogger every matching call goes through. With one, approveCall
        // returns true only the first time a method name and call type are seen in a dispatch, so
        // a method is not run twice.
        boolean hasCalledHelper = logger != null;
        // The helper has no ON_ANY method, so the pass for any-event observers does nothing.
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasCalledHelper || logger.approveCall("onCreate", 1)) {
                helper.onCreate();
            }
            return;
        }

        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasCalledHelper || logger.approveCall("onResume", 1)) {
                helper.onResume();
            }
            return;
        }

        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasCalledHelper || logger.approveCall("onPause", 1)) {
                helper.onPause();
            }
            return;
        }

        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasCalledHelper || logger.approveCall("onDestroyView", 1)) {
                helper.onDestroyView();
            }
        }
    }
}
