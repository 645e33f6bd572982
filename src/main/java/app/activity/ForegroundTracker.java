/*
 * Shared foreground-detection state: the resume and pause flags, the handler that runs delayed
 * checks, the single pending check and the listener to notify.
 */
package app.activity;

import android.app.Activity;
import android.os.Handler;

public class ForegroundTracker {

	public boolean resumed = false;
	public boolean paused = true;
	public Handler handler;
	public ForegroundListener listener;
	public Runnable pendingCheck;
	
	public static interface ForegroundListener {
		
		public void onVisibilityChanged(Class<? extends Activity> activity, boolean notifyAllowed);
		
	}
	
	public ForegroundTracker() {
		handler = new Handler();
	}
	
	public static ForegroundTracker instance;
	
}
