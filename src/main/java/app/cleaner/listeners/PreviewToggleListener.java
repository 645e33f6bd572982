/*
 * Slides the preview's title bar out of view or back in on each click. The autoHide flag picks the
 * direction, and menuShown blocks new clicks until PreviewHideAnimatorListener or
 * PreviewShowAnimatorListener clears it at the animation's end and flips autoHide for the next
 * click.
 */
package app.cleaner.listeners;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.jalmetix.boost.whatsappcleaner.ui.activity.RecycledFilePreviewActivity;

public class PreviewToggleListener implements View.OnClickListener
{
	public final RecycledFilePreviewActivity activity;

	public PreviewToggleListener(RecycledFilePreviewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// menuShown works as an in-progress guard: clicks during a running 300 ms animation are
		// ignored.
		if (!activity.menuShown)
		{
			activity.menuShown = true;
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setDuration(300L);
			animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

			if (activity.autoHide)
			{
				ViewGroup titleBar = activity.titleBar;
				// Moves the bar up by its own height; a bar 120 px tall ends at a translation of
				// -120, just above its original top.
				animatorSet.playTogether(ObjectAnimator.ofFloat(titleBar, View.TRANSLATION_Y, 0.0F, -titleBar.getHeight()));
				animatorSet.addListener(new PreviewHideAnimatorListener(activity));
			}
			else
			{
				// With a single value, ObjectAnimator animates from the bar's current translation
				// back to 0.
				animatorSet.playTogether(ObjectAnimator.ofFloat(activity.titleBar, View.TRANSLATION_Y, 0.0F));
				animatorSet.addListener(new PreviewShowAnimatorListener(activity));
			}

			animatorSet.start();
		}
	}
}
