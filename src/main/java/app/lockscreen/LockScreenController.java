/*
 * Decides whether the lock screen may open now and, if so, launches its activity. showLockScreen
 * checks, in order, a remotely configured minimum gap since the stored last show time, the remote
 * enable switch and the local "enabled_v2" preference, then starts the activity with a splash-ad
 * extra. One controller is shared through the static instance, made by the first getInstance call;
 * disableLockScreen writes the preference that showLockScreen later reads.
 */
package app.lockscreen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.core.Logger;
import app.remoteconfig.ConfigManager;
import app.startup.helper.RemoteConfigReader;

import com.jalmetix.boost.lockscreen.ui.activity.LockScreenActivity;

public class LockScreenController {

    public static final Logger logger = Logger.create("LockScreenController");

    public static LockScreenController instance;

    public Context context;
    public long lastShownTime = 0L;
    public boolean locked = false;

    public LockScreenController(Context context) {
	    // Keeps the application context, so the shared instance does not hold on to an activity a
	    // caller passed in.
	    this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static LockScreenController getInstance(Context context) {
	    if (instance == null) {
		    synchronized (LockScreenController.class) {
			    if (instance == null) {
				    instance = new LockScreenController(context);
			    }
		    }
	    }
	    return instance;
    }

    public void disableLockScreen() {
        LockScreenPrefs.prefs.putBoolean(context, "enabled_v2", false);
    }

    public void showLockScreen(boolean showSplashAd) {
	        // Gap in milliseconds, 10000 when the config has no value; zero or less turns the gap
	        // check off.
	        long minInterval = ConfigManager.getInstance().getLong("app", "LockScreenInterval", 10 * 1000);

	        if (minInterval > 0) {
		        long lastAdShowTime = LockScreenPrefs.prefs.getLong(context, "last_lock_screen_show_time_v2", -1);
		        long interval = System.currentTimeMillis() - lastAdShowTime;
		        // Only a gap strictly between 0 and minInterval blocks: with 10000 and a show 4000
		        // ms ago it returns early. The default -1 gives a gap near the current epoch
		        // millis, and a future stored time gives a negative gap; both go on.
		        if (interval > 0 && interval < minInterval) {
			        logger.info("In min interval. Don't show lock screen");
			        return;
		        }
	        }

	        if (RemoteConfigReader.isLockScreenEnabled()) {
                // A missing key counts as enabled; disableLockScreen is what sets it false.
                boolean enabled = LockScreenPrefs.prefs.getBoolean(context, "enabled_v2", true);
                if (enabled) {

                    logger.info("Open LockScreen");
                    Intent activityIntent = new Intent(context, LockScreenActivity.class);
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    activityIntent.putExtra("extra_start_with_splash", showSplashAd);

                    // From Android 10 on, the intent is scheduled through AlarmManager about 200
                    // ms ahead and also started directly; any exception is logged rather than
                    // thrown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            PendingIntent contentIntent = PendingIntent.getActivity(context, 10102, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                            if (alarmManager != null) {
                                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 200, contentIntent);
                            }
                            // These flags are added after the pending intent is built and are on
                            // the intent passed to the direct start.
                            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(activityIntent);
                        } catch (Exception e) {
                            logger.info("Start failed: " + e.getMessage());
                        }
                    } else {
                        context.startActivity(activityIntent);
                        // Below Android 10 the activity is started directly and then again through
                        // a pending intent with request code 0 and no flags.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, activityIntent, 0);
                        try {
                            pendingIntent.send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    logger.info("LockScreen Not Enabled");
                }
            } else {
                logger.info("LockScreen Not Enabled");
            }
    }
}
