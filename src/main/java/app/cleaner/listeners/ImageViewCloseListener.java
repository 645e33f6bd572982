/*
 * Closes the image viewer by finishing its activity when the attached view is clicked.
 */
package app.cleaner.listeners;

import android.view.View;

import com.jalmetix.boost.whatsappcleaner.ui.activity.WhatsAppCleanerImageViewActivity;

public class ImageViewCloseListener implements View.OnClickListener
{
	public final WhatsAppCleanerImageViewActivity activity;

	public ImageViewCloseListener(WhatsAppCleanerImageViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
