/*
 * Turns process-wide foreground and background transitions into EventBus events. A single shared
 * instance registers itself with ProcessLifecycleOwner when constructed. After that, ON_START
 * posts a ForegroundEvent carrying currentActivity and ON_STOP posts a BackgroundEvent. Both
 * callbacks do nothing while application is null, and started records whether the last posted
 * event was a foreground one.
 */
package com.jalmetix.boost.main.business;

import android.app.Activity;
import android.app.Application;

import app.core.Logger;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.greenrobot.eventbus.EventBus;

public class AppStateController implements LifecycleObserver {

    public static final Logger LOG = Logger.fromTag("AppStateController");

    public static class ForegroundEvent {
        public Activity activity;

        public ForegroundEvent(Activity activity) {
            this.activity = activity;
        }
    }

    public static AppStateController instance;

    public Application application;
    public Activity currentActivity;
    public boolean started;

    /**
     * Lazily creates the shared instance; creating it is what subscribes the controller to process
     * lifecycle events.
     */
    public static AppStateController getInstance() {
        if (instance == null) {
            synchronized (AppStateController.class) {
                if (instance == null) {
                    instance = new AppStateController();
                }
            }
        }
        return instance;
    }

    public AppStateController() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        LOG.debug("App goes to foreground, current Activity: " + currentActivity);

        // Events are posted only once application has been assigned; until then transitions are
        // logged and dropped, and started is left unchanged.
        if (application == null) {
            LOG.debug("Not inited. Do nothing.");
            return;
        }

        // Notify the events of foreground
        EventBus.getDefault().post(new ForegroundEvent(currentActivity));

        started = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        LOG.debug("App goes to background, current Activity: " + currentActivity);

        if (application == null) {
            LOG.debug("Not inited. Do nothing.");
            return;
        }

        // Notify the events of background
        EventBus.getDefault().post(new BackgroundEvent());

        started = false;
    }

    public static class BackgroundEvent {}

}
