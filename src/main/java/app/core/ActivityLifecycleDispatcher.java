/*
 * Receives Android activity lifecycle callbacks, forwards them to an optional listener, and uses
 * the shared ForegroundTracker to detect the app leaving the foreground. Each pause schedules a
 * ForegroundCheckTask for 1000 ms later, and a resume inside that window cancels it, so the check
 * fires only when no activity resumes in time. Save-instance-state callbacks are neither handled
 * nor forwarded.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.activity.ForegroundCheckTask;
import app.activity.ForegroundTracker;
import app.util4.AppUtils;

public class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

	public LifecycleListener listener;
	
	public ForegroundTracker tracker;
	
	public ActivityLifecycleDispatcher() {
		// Lazily creates the shared tracker, so every dispatcher uses the same flags and the same
		// handler.
		if (ForegroundTracker.instance == null) {
			synchronized(ForegroundTracker.class) {
				if (ForegroundTracker.instance == null)
					ForegroundTracker.instance = new ForegroundTracker();
			}
		}
		tracker = ForegroundTracker.instance;
	}
	
	/**
	 * Implements four callbacks as no-ops and leaves paused and resumed for subclasses to define.
	 */
	public static abstract class EmptyLifecycleListener implements LifecycleListener {

		@Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

		@Override public void onActivityDestroyed(Activity activity) {}

		@Override public void onActivityStarted(Activity activity) {}

		@Override public void onActivityStopped(Activity activity) {}  
		
	}
	
	public interface LifecycleListener {
		
		void onActivityCreated (Activity activity, Bundle savedInstanceState);
		
		void onActivityDestroyed (Activity activity);
		
		void onActivityStarted (Activity activity);
		
		void onActivityStopped (Activity activity);

		void onActivityPaused(Activity activity);

		void onActivityResumed(Activity activity);
		
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		if(listener != null)
			listener.onActivityCreated(activity, savedInstanceState);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if(listener != null)
			listener.onActivityDestroyed(activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {
		tracker.paused = true;
		Runnable r = tracker.pendingCheck;
		// Cancelling the earlier check first keeps at most one pending check.
		if(r != null)
			tracker.handler.removeCallbacks(r);
		boolean locked = !AppUtils.isScreenOn(activity);
		// The flag is true when AppUtils.isScreenOn reports the screen off. Trace: activity A
		// pauses at 0 ms and a check is posted for 1000 ms. If activity B resumes at 300 ms, the
		// check is cancelled; if nothing resumes, it runs and reports A's class.
		r = new ForegroundCheckTask(tracker, activity.getClass(), locked);
		tracker.handler.postDelayed(r, 1000);
		tracker.pendingCheck = r;
		if(listener != null)
			listener.onActivityPaused(activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		// A resume inside the 1000 ms window removes the pending check, and setting resumed makes
		// the next check eligible to report.
		tracker.paused = false;
		tracker.resumed = true;
		Runnable r = tracker.pendingCheck;
		if(r != null)
			tracker.handler.removeCallbacks(r);
		if(listener != null)
			listener.onActivityResumed(activity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		if(listener != null)
			listener.onActivityStarted(activity);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		if(listener != null)
			listener.onActivityStopped(activity);
	}

}
