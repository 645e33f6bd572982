/*
 * Keeps the shared AppStateController's currentActivity pointing at the activity most recently
 * started or resumed; the tracker is meant to be registered as application lifecycle callbacks.
 * Started and resumed both overwrite the field. Destroyed clears it only when the destroyed
 * activity is still the stored one, so tearing down an older activity does not wipe a newer one.
 * The other callbacks do nothing.
 */
package app.reminder;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jalmetix.boost.main.business.AppStateController;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Shared with the rest of the app; this class only reads and writes its currentActivity field.
     */
    public final AppStateController controller;

    public ActivityTracker(AppStateController appStateController) {
        this.controller = appStateController;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppStateController.LOG.debug("onActivityDestroyed: " + activity.getClass());
        AppStateController appStateController = this.controller;
        // Reference comparison: if another activity was started or resumed since, that reference
        // is kept.
        if (activity == appStateController.currentActivity) {
            appStateController.currentActivity = null;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppStateController.LOG.debug("onActivityResumed: " + activity.getClass());
        this.controller.currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AppStateController.LOG.debug("onActivityStarted: " + activity.getClass());
        this.controller.currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
