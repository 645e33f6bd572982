/*
 * Marks the image viewer's bars as visible and clears its in-progress flag once the show animation
 * finishes, mirroring ImageHideAnimatorListener.
 */
package app.cleaner.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jalmetix.boost.whatsappcleaner.ui.activity.WhatsAppCleanerImageViewActivity;

public class ImageShowAnimatorListener extends AnimatorListenerAdapter
{
	public final WhatsAppCleanerImageViewActivity activity;

	public ImageShowAnimatorListener(WhatsAppCleanerImageViewActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		// Set only at the end, so barsVisible stays false until the bars have fully slid in.
		activity.barsVisible = true;
		activity.animating = false;
	}
}
