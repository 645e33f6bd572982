package com.welvelix.common.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity that last reported its state: one that is still alive is kept (weakly),
 * and one that is finishing or destroyed is forgotten.
 */
public final class ActivityStateHelper {
    public static WeakReference<Activity> currentActivity;

    private ActivityStateHelper() {
    }

    public static void update(Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            Activity current = currentActivity != null ? currentActivity.get() : null;
            if (current == null || current == activity) {
                currentActivity = null;
            }
        } else {
            currentActivity = new WeakReference<>(activity);
        }
    }
}
