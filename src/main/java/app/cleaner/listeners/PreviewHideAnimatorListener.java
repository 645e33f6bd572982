/*
 * Runs when the preview's title bar has slid out: the next toggle will take the show branch, and
 * new toggles are accepted again.
 */
package app.cleaner.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jalmetix.boost.whatsappcleaner.ui.activity.RecycledFilePreviewActivity;

public class PreviewHideAnimatorListener extends AnimatorListenerAdapter
{
	public final RecycledFilePreviewActivity activity;

	public PreviewHideAnimatorListener(RecycledFilePreviewActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		// With autoHide false, PreviewToggleListener animates the bar back in on its next click.
		activity.autoHide = false;
		// Clearing menuShown ends the guard that makes PreviewToggleListener ignore clicks during
		// an animation.
		activity.menuShown = false;
	}
}
