/*
 * Base activity that keeps DialogTask entries across configuration changes, postpones showing
 * dialogs while paused, and carries a list of dialog tags to dismiss across saved state. On a
 * configuration change, onRetainCustomNonConfigurationInstance hands the running tasks to the
 * framework. The replacement instance takes them back in onRestoreInstanceState, drops the
 * finished ones and points each task at itself. While paused, showDialogWhenResumed queues its
 * dialogs, and onResume posts each queued action to the handler. The activity also adds itself to
 * ActivityRegistry for its lifetime and applies the LocaleUtils locale.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.core.DialogTask;
import app.core.util.LocaleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

	@Override
	public final Object onRetainCustomNonConfigurationInstance(){
		HashMap<String, DialogTask<?,?,?>> t = tasks;
		if (t == null)
			return null;

		// Only tasks whose status is still RUNNING survive into the retained state; a null map
		// retains nothing.
		removeFinishedTasks();

		RetainedState state = new RetainedState();
		state.tasks = tasks;

		return state;

	}

	/**
	 * Object given to the framework as the non-configuration instance; onRestoreInstanceState
	 * casts the retained value back to this type.
	 */
	private class RetainedState {

		HashMap<String, DialogTask<?,?,?>> tasks;

	}

	public interface PendingToken {
	}

	/**
	 * Deferred work run on a later resume; showDialogWhenResumed sets only the token, so the other
	 * fields keep their defaults of -1, -1 and null.
	 */
	private class PendingAction {

		public int requestCode = -1;
		public int resultCode = -1;
		public Intent resultData = null;
		public PendingToken token;

		public PendingAction() {
		}

	}

	/**
	 * Keyed by tag; values must be non-null because removeFinishedTasks calls getStatus on each
	 * one.
	 */
	public HashMap <String, DialogTask<?,?,?>> tasks = new HashMap<String, DialogTask<?,?,?>>();
	public ArrayList<String> pendingDismissals = new ArrayList<String>();
	/**
	 * Set in onPause and cleared in onResume; decides whether showDialogWhenResumed shows a dialog
	 * now or queues it.
	 */
	public boolean paused = false;
	public boolean stopped = false;
	public boolean destroyed = false;
	/**
	 * When true at resume, the activity is recreated and queued actions and dismissals are left
	 * for the new run.
	 */
	public boolean recreateRequested = false;
	public List<PendingAction> pendingActions = new ArrayList<PendingAction>();

	@SuppressWarnings("unchecked")
	public void dismissDialog(String tag) {

		DialogFragment frag = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
		if (frag == null) return; //already dismissed

		if (!frag.isRemoving())
			frag.dismissAllowingStateLoss();

	}

	public final void removeFinishedTasks() {

		HashMap<String, DialogTask<?,?,?>> t = tasks;
		if (t == null) return;

		// Keys are collected first and removed afterwards, because removing from a HashMap while
		// iterating its keySet throws ConcurrentModificationException. Any status other than
		// RUNNING, PENDING included, is dropped.
		ArrayList<String> toRemove = new ArrayList<String>();
		for (String key : t.keySet()) {
			DialogTask<?,?,?> task = t.get(key);
			if (task.getStatus() != AsyncTask.Status.RUNNING)
				toRemove.add(key);
		}

		for (String key : toRemove) t.remove(key);
	}

	public boolean isPaused() {
		return paused;
	}

	@Override
	public boolean isDestroyed() {
		return super.isDestroyed();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

		HashMap<String, DialogTask<?,?,?>> t = tasks;
		// The previous instance's retained map replaces this instance's empty one.
		RetainedState state = (RetainedState) getLastCustomNonConfigurationInstance();
		if (state != null) {
			t = state.tasks;
			tasks = t;
			removeFinishedTasks();
			for (String key : t.keySet()) {
				DialogTask<?,?,?> task = t.get(key);
				if (task == null) throw new NullPointerException();
				// Rebinds the task to this instance, so that it reports here and not to the old one.
				task.activity = new WeakReference<BaseActivity>(this);
			}
		}
		// Replaced by the list that onSaveInstanceState stored under the same key.
		pendingDismissals = savedInstanceState.getStringArrayList("ToBeDismissedDialogFragment");
		super.onRestoreInstanceState(savedInstanceState);
	}

	public void showDialogWhenResumed(final DialogFragment frag, final String tag) {

		if (!paused) {
			frag.show(getSupportFragmentManager(), tag);
		} else {
			// While paused, the show call is wrapped and queued so that it runs from onResume.
			Runnable r = new Runnable() {
				@Override
				public void run() {

					frag.show(getSupportFragmentManager(), tag);

				}
			};
			PendingAction pa = new PendingAction();
			PendingToken at = new RunnableToken(this, r);
			pa.token = at;
			pendingActions.add(pa);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		paused = false;

		if (recreateRequested) {
			recreate();
			return;
		}

		List<PendingAction> pas = pendingActions;
		if (!(pas == null)) {
			for (final PendingAction action : pas) {
				// Each action is posted rather than run inline, so it runs after onResume returns.
				// If the activity has paused again by then, the action returns early and stays
				// queued for the next resume.
				Handler h = new Handler();
				h.post(new Runnable() {
					@Override
					public void run() {
						if (paused) return;
						if (action != null && action.token != null) {
							int requestCode = action.requestCode;
							int resultCode = action.resultCode;
							Intent resultData = action.resultData;
							((RunnableToken) action.token).runnable.run();
						}
						// Removal happens inside the posted runnable, after the loop has finished,
						// so the list is not changed while it is being iterated.
						pendingActions.remove(action);
					}
				});

			}
		}

		ArrayList<String> dismissals = pendingDismissals;
		if (dismissals != null && dismissals.size() > 0) {
			for (String tag : pendingDismissals) {

				// An IllegalStateException from dismiss is ignored, and every tag is tried before
				// the list is cleared.
				try {
					@SuppressWarnings("unchecked")
					DialogFragment frag = ((DialogFragment) getSupportFragmentManager().findFragmentByTag(tag));
					if (frag != null) {
						frag.dismiss();
					}
				}catch (IllegalStateException ignored){}

			}
			pendingDismissals.clear();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putStringArrayList("ToBeDismissedDialogFragment", pendingDismissals);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		// The flag is set before super.onPause, so anything run during the pause already sees the
		// activity as paused.
		paused = true;
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		destroyed = false;

		ActivityRegistry.getInstance().activities.add(this);

		LocaleUtils.applyLocale(this);

	}

	@Override
	public void onStart() {
		super.onStart();

		stopped = false;
	}

	@Override
	public void onStop() {

		super.onStop();

		stopped = true;

	}

	@Override
	public void onDestroy() {

		ActivityRegistry.getInstance().activities.remove(this);

		destroyed = true;
		super.onDestroy();
	}

	@Override
	public void attachBaseContext(Context base) {
		// The base context is wrapped with the LocaleUtils locale before the activity uses it.
		super.attachBaseContext(LocaleUtils.wrapContext(base));
	}

	/**
	 * Rebuilds the override from the base context's current configuration while keeping the
	 * override's own uiMode and orientation. For example, an override that carries only a night
	 * uiMode takes every other field, such as locale, from the base context.
	 */
	public void applyOverrideConfiguration(Configuration overrideConfiguration) {

		if (overrideConfiguration != null) {
			int uiMode = overrideConfiguration.uiMode;
			int orientation = overrideConfiguration.orientation;
			overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
			overrideConfiguration.uiMode = uiMode;
			overrideConfiguration.orientation = orientation;
		}

		super.applyOverrideConfiguration(overrideConfiguration);
	}

}
