/*
 * Application base class. It wraps its context with the LocaleUtils locale, publishes itself and a
 * Handler through CommonUtils, and on Android P and later gives WebView a per-process data
 * directory suffix for non-main processes. It also installs an empty StrictMode VM policy and
 * registers an ActivityLifecycleDispatcher. The dispatcher's relay calls
 * AnalyticsTracker.checkInitialized in every callback except onActivityDestroyed, then forwards to
 * the optional listener.
 */
package app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;

import app.tracking.AnalyticsTracker;
import app.core.util.LocaleUtils;
import app.util.CommonUtils;

import java.util.Locale;

public class BaseApplication extends Application {

	public ActivityLifecycleDispatcher.LifecycleListener listener;
	
	/**
	 * Relay handed to the dispatcher; it calls checkInitialized before forwarding so analytics is
	 * set up before a listener sees the event.
	 */
	public final ActivityLifecycleDispatcher.LifecycleListener callbacks = new ActivityLifecycleDispatcher.LifecycleListener() {

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			AnalyticsTracker.getInstance().checkInitialized();
			if(listener != null)
				listener.onActivityCreated(activity, savedInstanceState);
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			if(listener != null)
				listener.onActivityDestroyed(activity);
		}

		@Override
		public void onActivityStarted(Activity activity) {
			AnalyticsTracker.getInstance().checkInitialized();
			if(listener != null)
				listener.onActivityStarted(activity);
		}

		@Override
		public void onActivityStopped(Activity activity) {
			AnalyticsTracker.getInstance().checkInitialized();
			if(listener != null)
				listener.onActivityStopped(activity);
		}

		@Override
		public void onActivityPaused(Activity activity) {
			AnalyticsTracker.getInstance().checkInitialized();
			if(listener != null)
				listener.onActivityPaused(activity);
		}

		@Override
		public void onActivityResumed(Activity activity) {
			AnalyticsTracker.getInstance().checkInitialized();
			if(listener != null)
				listener.onActivityResumed(activity);			
		}
		
	};

	/**
	 * Returns null here, which keeps whatever LocaleUtils.locale already holds; a subclass can
	 * override it to choose the locale.
	 */
	public Locale defaultLocale() { return null; }

	@Override
	public void attachBaseContext(Context base) {

		Locale locale = defaultLocale();
		// The locale must be set before wrapContext so that the wrapped context is built with it.
		if (locale != null)
			LocaleUtils.locale = locale;

		Context newbase = LocaleUtils.wrapContext(base);
		
		super.attachBaseContext(newbase);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Reapplies the chosen locale, because a configuration change can bring the system locale
		// back.
		LocaleUtils.applyLocale(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	
		CommonUtils.application = this;
		CommonUtils.mainHandler = new Handler();
		LocaleUtils.applyLocale(this);
	
		try{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				String currentProcessName = null;
				// Finds this process's name by matching its pid among the running app processes.
				ActivityManager actManager = (ActivityManager)getSystemService("activity");
	
				if (actManager != null) {
					for (ActivityManager.RunningAppProcessInfo processInfo : actManager.getRunningAppProcesses()) {
						if (processInfo.pid == android.os.Process.myPid()) {
							currentProcessName = processInfo.processName;
							break;
						}
					}
				}
	
				// WebView cannot share a data directory between processes from Android P on, so a
				// process other than the main package process gets a suffix named after it. Any
				// failure here is printed and startup continues.
				if (!getPackageName().equals(currentProcessName))
					WebView.setDataDirectorySuffix(currentProcessName);
			}
		}catch (Throwable t50){
			t50.printStackTrace();
		}
		
		// A builder with no checks enabled sets a VM policy that detects nothing, replacing any
		// policy set before.
		StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder()
		.build();
		StrictMode.setVmPolicy(policy);

		listener = null;
		
		// The dispatcher receives the relay rather than the listener, so analytics checks run even
		// while listener is null.
		ActivityLifecycleDispatcher dispatcher = new ActivityLifecycleDispatcher();
		dispatcher.listener = callbacks;
		registerActivityLifecycleCallbacks(dispatcher);

		// Forces the light theme for AppCompat regardless of the system night setting.
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
	}
}
