/*
 * Runs when the preview's title bar has slid back in: the next toggle will hide it, and new
 * toggles are accepted again.
 */
package app.cleaner.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jalmetix.boost.whatsappcleaner.ui.activity.RecycledFilePreviewActivity;

public class PreviewShowAnimatorListener extends AnimatorListenerAdapter
{
	public final RecycledFilePreviewActivity activity;

	public PreviewShowAnimatorListener(RecycledFilePreviewActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		// With autoHide true, PreviewToggleListener slides the bar out on its next click.
		activity.autoHide = true;
		// Clearing menuShown ends the click guard set in PreviewToggleListener.
		activity.menuShown = false;
	}
}
