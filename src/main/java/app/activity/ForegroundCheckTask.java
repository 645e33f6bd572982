/*
 * Runs after a delay that follows an activity pause. If a resume was seen and the tracker is still
 * paused, it clears resumed and passes the listener the paused activity's class and the flag.
 */
package app.activity;

public class ForegroundCheckTask implements Runnable {

	public final ForegroundTracker tracker;
	public final Class activityClass;
	public final boolean notifyAllowed;
	
	public ForegroundCheckTask(ForegroundTracker tracker, Class activityClass, boolean notifyAllowed) {
		this.tracker = tracker;
		this.activityClass = activityClass;
		this.notifyAllowed = notifyAllowed;
	}
	
	@Override
	public void run() {
		if(tracker.resumed && tracker.paused) {
			tracker.resumed = false;
			ForegroundTracker.ForegroundListener listener = tracker.listener;
			if(listener != null)
				listener.onVisibilityChanged(activityClass, notifyAllowed);
		}
	}
	
}
