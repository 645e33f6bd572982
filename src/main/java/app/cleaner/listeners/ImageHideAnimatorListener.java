/*
 * Clears the image viewer's bar-visibility and in-progress flags once the hide animation finishes,
 * so both reflect the finished state.
 */
package app.cleaner.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jalmetix.boost.whatsappcleaner.ui.activity.WhatsAppCleanerImageViewActivity;

public class ImageHideAnimatorListener extends AnimatorListenerAdapter
{
	public final WhatsAppCleanerImageViewActivity activity;

	public ImageHideAnimatorListener(WhatsAppCleanerImageViewActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		// Set only at the animation's end, so barsVisible stays true while the bars slide away.
		activity.barsVisible = false;
		activity.animating = false;
	}
}
