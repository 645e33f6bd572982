/*
 * Dismisses the photo detail overlay on any touch by calling the activity's fadeOutPreview.
 */
package app.cleaner.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.jalmetix.boost.whatsappcleaner.ui.activity.WhatsAppCleanerImageViewActivity;

public class ImageTouchListener implements View.OnTouchListener
{
	public final WhatsAppCleanerImageViewActivity activity;

	public ImageTouchListener(WhatsAppCleanerImageViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		activity.fadeOutPreview();
		// Returning true consumes every touch event, so it never reaches views beneath the
		// overlay.
		return true;
	}
}
