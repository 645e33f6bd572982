/*
 * A lifecycle observer with a method bound to each of the owner's create, resume, pause and
 * destroy events. FragmentAdHelper_LifecycleAdapter calls these methods by name when the owner
 * reaches each event.
 */
package com.jalmetix.boost.common;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.core.Logger;

public class FragmentAdHelper implements LifecycleObserver {
    static {
        Logger.forClass(FragmentAdHelper.class);
    }

    public FragmentAdHelper() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        throw null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        throw null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroyView() {
        throw null;
    }
}
