/*
 * Holds a reference to the image viewer activity for the pager adapter's photo click callback and
 * declares no methods of its own.
 */
package app.cleaner.listeners;

import com.jalmetix.boost.whatsappcleaner.ui.activity.WhatsAppCleanerImageViewActivity;

public class ImageViewCallbackListener implements WhatsAppCleanerImageViewActivity.PhotoPagerAdapter.PhotoClickListener
{
	public final WhatsAppCleanerImageViewActivity activity;

	public ImageViewCallbackListener(WhatsAppCleanerImageViewActivity activity)
	{
		this.activity = activity;
	}
}
